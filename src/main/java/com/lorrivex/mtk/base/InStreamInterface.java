/*
 * Character input contract with lookahead, pushback and blank skipping.
 */
package com.lorrivex.mtk.base;

public interface InStreamInterface {
    int get();
 
    int peek();
 
    int skip_blank();
 
    void putback(int _ch);
 
    void ignore();
 
    void unget();
 
    boolean eof();
}
