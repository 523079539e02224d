package com.zenririo.tcsdk.tlv;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared lookup maps, filled once by DictionaryLoader when this class initializes. A bad line
 * leaves them partly filled.
 */
class TlvTables {
    static final Map<String, Integer> typeCodes = new HashMap<>();
    static final Map<String, Integer> fieldIds = new HashMap<>();
    static final Map<Integer, String> fieldNames = new HashMap<>();
    static final Map<String, String> fieldTypes = new HashMap<>();
    static final Map<String, String> listElementTypes = new HashMap<>();

    static {
        DictionaryLoader.loadDictionaries();
    }
}
