/*
 * Regroups an EditText's text into space-separated blocks of four characters and moves the cursor
 * to the end.
 */
package com.ralbetro.lapisprotocol.laison645.common;

import android.widget.EditText;

public class EditTextFormatUtil {
    public static void formatSting(CharSequence s, int start, int count, final EditText et) {
        // Acts only when start is 0 and count is 1. Existing spaces are removed first, so
        // "12345678 9" becomes "1234 5678 9".
        if (start == 0 && count == 1) {
            String str = s.toString();
            if (str.isEmpty()) return;
            try {
                StringBuilder sb = new StringBuilder();

                str = str.replace(" ", "");
                int strLen = str.length();
                for (int i = 0; i < strLen / 4; i++) {
                    sb.append(str.substring(i * 4, i * 4 + 4) + " ");
                }
                sb.append(str.substring((strLen / 4 * 4), str.length()));
                et.setText(sb.toString());
                et.setSelection(sb.length());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
