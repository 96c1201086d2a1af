package com.lorrivex.mtk.json;

/**
 * objects that write themselves into a JsonOutStream.
 */
public interface JsonCodecInterface {
	void encode(JsonOutStream _jos);
}
