/*
 * Checks how parseDeepLink turns url paths into argument maps. A title path gives customer, title
 * as customer/name, and argument. It also gives catalog and page, or date and article, when the
 * path has them. Other shapes give show, search or control, or an empty map.
 */
package com.velrotor.reader.parsers

import org.junit.Assert.assertEquals
import org.junit.Test

class DeepLinkParserTest {

    @Test
    fun publicationLinkOpensCatalogAtPage() {
        assertEquals(
            mapOf("customer" to "acme", "title" to "acme/daily", "argument" to "open", "catalog" to "42", "page" to "7"),
            parseDeepLink("/titles/acme/daily/publications/42/page/7")
        )
    }

    @Test
    fun dateLinkOpensArticle() {
        assertEquals(
            mapOf("customer" to "acme", "title" to "acme/daily", "argument" to "open", "date" to "2026-12-01", "article" to "a9"),
            parseDeepLink("/titles/acme/daily/dates/2026-12-01/articles/a9")
        )
    }

    @Test
    fun otherPathsShowSearchOrControl() {
        assertEquals("show", parseDeepLink("/titles/acme/daily")["argument"])
        assertEquals("search", parseDeepLink("/titles/acme/daily/search")["argument"])
        // The control value is percent-decoded: tab%2Fnews becomes tab/news, so a slash can travel
        // inside a single path segment.
        assertEquals(mapOf("argument" to "control", "goto" to "tab/news"), parseDeepLink("/control/goto/tab%2Fnews"))
        // A path the parser does not know gives an empty map, not an exception.
        assertEquals(emptyMap<String, String>(), parseDeepLink("/unknown"))
    }
}
