/*
 * Defines a logging sink type with verbose, debug, info and error levels, and a companion that
 * forwards each call to every sink in its array. Calls fan out in array order, and with an empty
 * array a call does nothing.
 */
package app.logging

@Suppress("LogNotTimber")
class Logger {

    @Suppress("unused")
    abstract class Tree {

        private val explicitTag = ThreadLocal<String>()

        abstract fun verbose(message: String?, vararg args: Any?)

        abstract fun debug(message: String?, vararg args: Any?)

        abstract fun error(t: Throwable?, message: String?, vararg args: Any?)

        abstract fun info(message: String?, vararg args: Any?)

    }

    // Dispatches every call to all registered trees
    companion object ForestTree : Tree() {
        override fun verbose(message: String?, vararg args: Any?) {
            // The spread operator passes args on as the same vararg list rather than as one nested
            // array argument.
            treeArray.forEach { it.verbose(message, *args) }
        }

        override fun debug(message: String?, vararg args: Any?) {
            treeArray.forEach { it.debug(message, *args) }
        }

        override fun error(t: Throwable?, message: String?, vararg args: Any?) {
            treeArray.forEach { it.error(t, message, *args) }
        }

        override fun info(message: String?, vararg args: Any?) {
            treeArray.forEach { it.info(message, *args) }
        }

        private val trees = ArrayList<Tree>()

        /**
         * Volatile, so each call reads the latest array reference, and forEach walks the array it
         * read once.
         */
        @Volatile
        private var treeArray = emptyArray<Tree>()
    }
}
