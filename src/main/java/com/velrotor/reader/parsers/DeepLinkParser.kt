package com.velrotor.reader.parsers

import java.net.URLDecoder

/*
 * Parses a deep link into a map with the following keys:
 *
 *     customer             The customer/brand id
 *     title                The title (product) id
 *     catalog              The catalog (issue) id, if any
 *     argument             Indicates what to do with this deep link (open catalog, show titles list, open search, control)
 *     date                 The date of the catalog to open
 *     page                 The page to show
 *     article              The article to show
 *     goto                 The place to go to
 */
fun parseDeepLink(path: String): Map<String, String> {
    val map = HashMap<String, String>()
    if (path.startsWith("/latest")) {
        map["argument"] = "open"
    } else if (path.startsWith("/titles/")) {
        val p = path.removePrefix("/titles/")
        val customer = p.substringBefore("/")
        val title = p.removePrefix("$customer/").substringBefore("/")
        map["customer"] = customer
        map["title"] = "$customer/$title"
        val s = p.removePrefix("$customer/$title")
        if (s.startsWith("/publications/")) {
            val q = s.removePrefix("/publications/")
            if (q.isNotEmpty()) {
                map["argument"] = "open"
                val splitqq = q.split("/", limit=2)
                if (splitqq.isNotEmpty()) {
                    map["catalog"] = splitqq[0]
                }
                if (splitqq.size > 1) {
                    parseSegment(splitqq[1], map)
                }
            }
        } else if (s.startsWith("/dates/")) {
            val q = s.removePrefix("/dates/")
            if (q.isNotEmpty()) {
                map["argument"] = "open"
                val splitqq = q.split("/", limit=2)
                if (splitqq.isNotEmpty()) {
                    map["date"] = splitqq[0]
                }
                if (splitqq.size > 1) {
                    parseSegment(splitqq[1], map)
                }
            }
        } else if (s.startsWith("/latest")) {
            map["argument"] = "open"
            val q = s.removePrefix("/latest").removePrefix("/")
            if (q.isNotEmpty()) {
                parseSegment(q, map)
            }
        } else if (s.startsWith("/search")) {
            map["argument"] = "search"
        } else {
            map["argument"] = "show"
        }
    } else if (path.startsWith("/control")) {
        map["argument"] = "control"
        val s = path.removePrefix("/control")
        if (s.startsWith("/goto/")) {
            val goto = URLDecoder.decode(s.removePrefix("/goto/"), "UTF-8")
            map["goto"] = goto
        }
    } else if (path.startsWith("/search")) {
        map["argument"] = "search"
    }
    return map
}

/*
 * Helper method that parses a catalog link like page/<page> or articles/<article id>.
 */
private fun parseSegment(s: String, map: HashMap<String, String>) {
    val splitq = s.split("/", limit=2)
    if (splitq.size > 1) {
        if (splitq[0] == "page") {
            map["page"] = splitq[1]
        } else if (splitq[0] == "articles") {
            map["article"] = splitq[1]
        }
    } else if (splitq.isNotEmpty() && splitq[0] == "articles") {
        map["article"] = ""
    }
}
