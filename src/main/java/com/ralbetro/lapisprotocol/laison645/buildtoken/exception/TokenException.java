/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.ralbetro.lapisprotocol.laison645.buildtoken.exception;

//Token 构造参数错误
public class TokenException extends Exception {
    public TokenException(String message) {
        super(message);
    }
}
