/*
 * Supplies the BSONObject and BasicBSONList containers a decoder fills.
 */
package com.huawei.ebus.core.message.bson;

public interface BSONCallback {
    BSONObject create(boolean root);

    BasicBSONList createList();
}
