package com.dralanix.uniwebview

fun String.unescape(): String {
    val preprocessed: MutableList<String> = ArrayList()
    var i = 0
    while (i < length) {
        val ch = this[i]
        var next = this[i]
        if (ch == '\\') {
            // A backslash at the very end reads as an escaped backslash, so it is kept and the
            // index steps past the end.
            val nextNext: Char = if (i == length - 1) {
                '\\'
            } else {
                this[i + 1]
            }
            if (nextNext < '0' || nextNext > '7') {
                next = when (nextNext) {
                    '\\' -> '\\'
                    'b' -> '\b'
                    'n' -> '\n'
                    'r' -> '\r'
                    't' -> '\t'
                    '\"' -> '\"'
                    '\'' -> '\''
                    'u' -> {
                        if (i < length - 5) {
                            val hex = "" +
                                    this[i + 2] +
                                    this[i + 3] +
                                    this[i + 4] +
                                    this[i + 5]
                            preprocessed.add(String(Character.toChars(hex.toInt(16))))
                            // Together with the next line this skips the backslash, the u and four
                            // digits, six characters in all.
                            i += 5
                            i++
                            continue
                        }
                        'u'
                    }
                    // Unrecognized escapes keep the backslash and drop the escaped character
                    else -> ch
                }
                preprocessed.add(next.toString())
                i += 2
            } else {
                // Octal escape of up to three digits
                i++
                val octal = StringBuilder(nextNext.toString())
                // For \101 the index walks the digits 1, 0, 1; each --i undoes a step onto a
                // non-octal character so the final ++i lands just past the last digit.
                i++
                if (i < length && this[i] >= '0' && this[i] <= '7') {
                    octal.append(this[i])
                    i++
                    if (i < length && this[i] >= '0' && this[i] <= '7') {
                        octal.append(this[i])
                    } else {
                        --i
                    }
                } else {
                    --i
                }
                // Digits 101 give 64 + 0 + 1 = 65, which is 'A'.
                octal.toString().toInt(8).toChar().toString()
                    .let { preprocessed.add(it) }
                ++i
            }
        } else {
            preprocessed.add(next.toString())
            ++i
        }
    }
    val sb = StringBuilder()
    for (s in preprocessed) {
        sb.append(s)
    }
    return sb.toString()
}
