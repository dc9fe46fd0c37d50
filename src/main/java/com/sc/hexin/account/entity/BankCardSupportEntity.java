/*
 * Names one bank that can be bound, keyed by a string id; BankCardEntity nests it as its bank, and
 * this toString is what appears inside that class's toString.
 */
package com.sc.hexin.account.entity;

import java.io.Serializable;

/**
 * <p>说明：支持绑定的银行</p>
 */
public class BankCardSupportEntity implements Serializable {

    private String id;
    private String name;//银行名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "BankCardSupportEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
