/*
 * Null defaults for strings: empty string, 0 or false. fixInt throws on non-numeric text.
 */
@file:JvmName("MessageFireBaseModelKt")

package kr.co.daldetor.commander2.message.model

fun String?.fixNull() = this ?: ""

fun String?.fixInt() = this?.toInt() ?: 0

fun String?.fixBoolean() = this?.toBoolean() ?: false
