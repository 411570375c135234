package common.utils.app

object StringUtils {
    fun isEmpty(text: String): Boolean = text.isEmpty()
}
