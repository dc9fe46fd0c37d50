#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied by maven-dependency-plugin into target/aar/{main,test}) and compiles the app's
# resources with Debian's aapt into target/generated-sources/r (R classes) and target/android/resources.ap_.
# Main AARs' classes go into target/classes, test-only AARs' into target/test-classes.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar/unpacked
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/android" "$target/generated-sources/r"

extras=com.sc.hexin.tool
resargs=()
for kind in main test; do
  into=$target/classes
  [ $kind = test ] && into=$target/test-classes
  for aar in "$target"/aar/$kind/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ $kind = test ] && [ -e "$target/aar/main/$name.aar" ] && continue
    dir=$work/$kind/$name
    if [ ! -e "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$into" -x 'META-INF/*' 2>/dev/null || true
      for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qq -o "$jar" -d "$into" -x 'META-INF/*' 2>/dev/null || true; done
      if [ -d "$dir/res" ]; then
        # aapt v1 does not read some newer resource syntax: rewrite it in the copy.
        find "$dir/res" -name '*.xml' -path '*values*' -exec perl -0pi -e \
          's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
           s#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="$1"#g;
           s#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="$1"#g;
           s#<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="$1">$2</item>#g' {} +
        find "$dir/res" -name '*.xml' -path '*layout*' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
      fi
      touch "$dir/.done"
    fi
    if [ $kind = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")
      resargs+=(-S "$dir/res")
      extras="$extras:$pkg"
    fi
  done
done

stamp=$target/android/.res-stamp
if [ ! -e "$target/android/resources.ap_" ] || [ -n "$(find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
  assets=()
  [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" "${assets[@]}" \
    -I "$framework" --extra-packages "$extras" \
    -J "$target/generated-sources/r" -F "$target/android/resources.ap_"
  touch "$stamp"
fi
