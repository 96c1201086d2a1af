/*
 * Read-only window of len_ bytes starting at pos_ in a byte array. get(i) reads buf_[pos_+i], and
 * getBytes returns the range pos_ to pos_+len_ through Arrays.copyOfRange, or an empty array when
 * there is no buffer.
 */
package com.lorrivex.mtk.base;

import com.lorrivex.mtk.util.Arrays;
import com.lorrivex.mtk.util.Verbose;

public class istr {

    public istr() {
        this(null, 0, 0);
    }

    public istr(byte[] _buf) {
        // A null buffer gets length 0, so empty() is true.
        this(_buf, 0,
                (_buf==null)?0:_buf.length);
    }
    
    public istr(byte[] _buf, int _len) {
        this(_buf, 0, _len);
    }

    public istr(byte[] _buf, int _pos, int _len) {
        buf_ = Verbose.fixed(_buf);
        pos_ = _pos;
        len_ = _len;
    }
    
    public byte[] buf() {
        return Verbose.fixed(buf_);
    }
    
    public int pos() {
        return pos_;
    }
    
    public int len() {
        return len_;
    }

    public boolean empty() {
        if (len_==0) return true;
        else return false;
    }

    public byte get(int _pos) {
        return buf_[pos_+_pos];
    }

    public byte[] getBytes() {
        if (buf_ != null)
            return Arrays.copyOfRange(buf_, pos_, pos_+len_); 
        else
            return new byte[0];
    }

    private byte[] buf_;
    private int pos_;
    private int len_;
}
