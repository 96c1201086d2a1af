package com.lorrivex.mtk.pml;

import com.lorrivex.mtk.util.Dumpable;

/**
 * objects that write themselves into PML and read themselves back.
 */
public interface PmlCodecInterface extends Dumpable {
	void encode(PmlOutStream _pos);

	void decode(PmlInStream _pis) throws CodecException;
}
