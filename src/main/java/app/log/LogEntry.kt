/*
 * Holds one log record as an Int level, which nothing here checks against the constants below,
 * plus a nullable tag and message.
 */
package app.log

class LogEntry(
    val level: Int,
    val tag: String?,
    val log: String?,
) {
    companion object {
        /**
         * 调试信息
         */
        const val LEVEL_VERBOSE: Int = 0

        /**
         * 一般信息
         */
        const val LEVEL_INFO: Int = 1

        /**
         * 错误信息
         */
        const val LEVEL_ERROR: Int = 2
    }
}
