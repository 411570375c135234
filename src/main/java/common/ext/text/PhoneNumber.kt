package common.ext.text

/** A mainland mobile number: 11 digits starting 13-19. */
fun String.isPhoneNumber(): Boolean = matches(Regex("1[3-9]\\d{9}"))
