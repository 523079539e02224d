/*
 * Fills the static lookup maps in TlvTables from two built-in string tables. Type lines give each
 * type name a numeric code. Field lines give each field name a tag number, a type name and, for
 * lists, an element type. Loading runs from the TlvTables static initializer, so the maps are
 * filled when that class is first initialized. Parsing splits on whitespace, and each table has
 * its own try block, so a malformed line stops only its own table, keeping the entries parsed
 * before it while the other table still loads.
 */
package com.zenririo.tcsdk.tlv;

class DictionaryLoader {
    DictionaryLoader() {
    }

    // Type lines are "name code"; field lines are "name type id" or "name type id elementType".
    static void loadDictionaries() {
        // Codes may repeat across names, as grouped, enum and decimal all map to 10; typeById is
        // keyed by name, so each name still gets its own entry.
        String[] typeLines = {"str 516", "int8 517", "int16 518", "int32 519", "int64 520", "uint8 521", "uint16 522",
                "uint32 523", "uint64 524", "grouped 10", "list 11", "time 12", "enum 10", "bool 14", "byte 15",
                "decimal 10", "numstr 516"};
        // Lines with three tokens are plain fields, and lines with four are lists whose last token
        // names the element type; the tab-separated names repeat earlier lines with the same
        // values, so putting them again leaves the maps unchanged.
        String[] fieldLines = {"userid str 2100", "telno numstr 2102", "member grouped 2104", "group grouped 2106",
                "name str 2108", "pwd str 2109", "enpwd str 2110", "bver str 2111", "verupflag enum 2112",
                "curver str 2113", "maxver str 2114", "verdesc str 2115", "vcode str 2116", "vscene uint8 2117",
                "guid str 2118", "autologin bool 2119", "clientid str 2120", "iostokenid str 2121", "cgver uint32 2122",
                "sgver uint32 2123", "groupid numstr 2124", "calllog grouped 2125", "calllogdesc str 2127",
                "st time 2128", "et time 2129", "conflogdesc str 2130", "confstate enum 2131", "callseq uint8 2132",
                "callmode enum 2133", "caller str 2134", "callee str 2135", "calllen str 2136", "cleardesc str 2137",
                "confmbmode uint8 2138", "confmbstate uint8 2139", "confrecstate uint8 2140", "mbcount uint8 2141",
                "notifytitle str 2142", "notifycontent str 2143", "accountid str 2144", "balance decimal 2145",
                "billunit int32 2146", "billrate decimal 2147", "callsessionid str 2148", "callitemid str 2149",
                "confid str 2150", "sucid numstr 2151", "conflog grouped 2153", "conflogstate str  2154",
                "confduration uint16 2155", "header grouped 512", "trans grouped 513", "service grouped 514",
                "transfer grouped 515", "msglen uint32 516", "seq uint16 517", "pver uint8 518", "sver uint8 519",
                "sid uint8 520", "hdflag uint32 521", "transid uint64 522", "sessionid uint32 523", "cos uint8 524",
                "cmdid uint32 525", "srctype uint8 526", "srcid uint8 527", "desttype uint8 528", "destid uint8 529",
                "lstr str 530", "lint8 int8 531", "lint16 int16 532", "lint32 int32 533", "lint64 int64 534",
                "luint8 uint8 535", "luint16 uint16 536", "luint32 uint32 537", "luint64 uint64 538", "e int8 539",
                "vd int32 540", "laststate bool 541", "rlt enum 542", "errtag grouped 543", "uid str 544",
                "pfid uint16 546", "pfpwd str 547", "ts uint32 548", "tsms uint64 549", "linktype uint8 550",
                "linkstate bool 551", "pflrlt grouped 552", "pflrltcode int8 553", "pflrltdesc str 554",
                "linknum uint32 555", "chtotalnum uint32 556", "chfreenum uint32 557", "seqid numstr 558",
                "nextid numstr 560", "pglastid numstr 561", "pgsize numstr 562", "pgindex numstr 563",
                "pgnext bool 564", "pgtotal numstr 565", "pgrdnum numstr 566", "enumcode int16 567", "enumdesc str 568",
                "socklink grouped 570", "sockip str 571", "sockport uint32 572", "blacklink grouped 574",
                "blackip str 575", "blackexpired time 576", "blackset bool 577", "uidlist list 545 str",
                "seqids list 559 str", "socklinks list 569 str", "blacklinks list 573 str", "telnos list 2103 str",
                "members list 2105 grouped", "groups list 2107 grouped", "calllogs list 2126 grouped",
                "conflogs list 2152 grouped", "lstr\tstr\t530", "lint8\tint8\t531", "lint16\tint16\t532",
                "lint32\tint32\t533", "lint64\tint64\t534", "luint8\tuint8\t535", "luint16\tuint16\t536",
                "luint32\tuint32\t537", "luint64\tuint64\t538", "confcallrlt enum 2156", "amount decimal 2157",
                "maxunit int32 2158", "holdingunit int32 2159", "confmastertel str 2160", "fbtext str 2161",
                "allowcall bool 2162", "noteshow bool 2163", "notestr str 2164", "clientip str 2165",
                "orderid str 2166", "paytype enum 2167", "urltype str 2168", "url str 2169", "prepayresp grouped 2170",
                "prepayresp_appid str 2171", "prepayresp_partnerid str 2172", "prepayresp_package str 2173",
                "prepayresp_noncestr str 2174", "prepayresp_timestamp str 2175", "prepayresp_sign str 2176",
                "prepayresp_alipaystr str 2177", "randstring str 2178", "payrlt enum 2179",
                "prepayresp_prepayid str 2180", "appxmlcfg str 2181", "routertype str 2182", "servtime time 2183",
                "sessionexpire int32 2184", "appcfgver str 2185", "sercfgver str 2186"};
        try {
            for (String l : typeLines) {
                // Blank lines are skipped instead of failing the two-token check.
                if (l.trim().length() != 0) {
                    // Splitting on runs of whitespace accepts tabs and repeated spaces between
                    // tokens.
                    String[] split = l.trim().split("\\s+");
                    if (split.length != 2) {
                        // Thrown inside the try, so it ends the type loop at this line and is only
                        // printed by the catch below; types loaded before it stay in the map.
                        throw new IllegalStateException("baseVcode.txt\u6587\u4ef6\u5185\u5bb9\u683c\u5f0f\u4e0d\u5bf9\u3002\u8bf7\u67e5\u770b\u662f\u5426\u7b26\u5408\u89c4\u5b9a\u6807\u51c6\u683c\u5f0f\u3002");
                    }
                    String type = split[0];
                    // A non-numeric code throws NumberFormatException, which the same catch
                    // handles the same way.
                    Integer code = Integer.valueOf(Integer.parseInt(split[1]));
                    // A repeated type name keeps the code from its last line.
                    TlvTables.typeById.put(type, code);
                }
            }
        } catch (Exception e) {
            // Failures are printed, not rethrown, so TlvTables initialization still completes with
            // whatever was loaded.
            e.printStackTrace();
        }
        // Field parsing runs even when the type table stopped part way, because the two loops have
        // separate try blocks.
        try {
            for (String l2 : fieldLines) {
                if (l2.trim().length() != 0) {
                    // Extra spaces are absorbed here, so "conflogstate str  2154" still splits
                    // into three tokens.
                    String[] split2 = l2.trim().split("\\s+");
                    // Field lines fill three maps in step: name to tag, tag back to name, and name
                    // to type name; if two names shared one tag, nameById would keep the later
                    // name.
                    if (split2.length == 3) {
                        String name = split2[0];
                        // The type name is stored as text and is not checked against typeById.
                        String type2 = split2[1];
                        Integer id = Integer.valueOf(Integer.parseInt(split2[2]));
                        TlvTables.tagByName.put(name, id);
                        TlvTables.nameById.put(id, name);
                        TlvTables.idByName.put(name, type2);
                    } else if (split2.length == 4) {
                        String name2 = split2[0];
                        String type3 = split2[1];
                        Integer id2 = Integer.valueOf(Integer.parseInt(split2[2]));
                        String elementType = split2[3];
                        TlvTables.tagByName.put(name2, id2);
                        TlvTables.nameById.put(id2, name2);
                        TlvTables.idByName.put(name2, type3);
                        TlvTables.elementIdByName.put(name2, elementType);
                    } else {
                        // Any other token count, such as two or five, ends the remaining field
                        // lines the same way a bad type line ends the type table.
                        throw new IllegalStateException("dic.txt\u6587\u4ef6\u5185\u5bb9\u683c\u5f0f\u4e0d\u5bf9\u3002\u8bf7\u67e5\u770b\u662f\u5426\u7b26\u5408\u89c4\u5b9a\u6807\u51c6\u683c\u5f0f\u3002");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
