package com.zenririo.tcsdk.tlv;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared lookup maps, filled once by DictionaryLoader when this class initializes. A bad line
 * leaves them partly filled.
 */
class TlvTables {
    // type name -> type code
    static final Map<String, Integer> typeById = new HashMap<>();
    // field name -> tag
    static final Map<String, Integer> tagByName = new HashMap<>();
    // tag -> field name
    static final Map<Integer, String> nameById = new HashMap<>();
    // field name -> type name
    static final Map<String, String> idByName = new HashMap<>();
    // list field name -> element type name
    static final Map<String, String> elementIdByName = new HashMap<>();

    static {
        DictionaryLoader.loadDictionaries();
    }
}
