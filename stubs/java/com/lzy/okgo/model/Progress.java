/*
 * Stand-in for OkGo 3.x's Progress (the real library is not served by any registry reachable here):
 * how far a download has come. fraction runs from 0 to 1 (0 while the size is unknown).
 */
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {

    public float fraction;
    public long totalSize;
    public long currentSize;
}
