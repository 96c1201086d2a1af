/*
 * Parses PML text from a String or an InStreamInterface into a fresh Unit through PmlParserBase,
 * ignoring the parser's boolean result and returning the filled root.
 */
package com.lorrivex.mtk.pml;

import com.lorrivex.mtk.base.InStreamInterface;
import com.lorrivex.mtk.pml.ntv.Unit;

public class PmlParser extends PmlParserBase     
{           
	/**
	 * A true _list_value starts in the value state, so the input is read as a unit's value with no
	 * leading name; false expects a name first.
	 */
	public PmlParser(Unit _unit,boolean _list_value)
	{
		super(_unit,(_list_value ? ParsingState.ParsingValue : ParsingState.ParsingName));
	}
    
    public static Unit from(String _s,boolean _list_value) throws CodecException
    {
    	Unit u = new Unit();
    	PmlParser parser = new PmlParser(u,_list_value);
    	parser.doParser(_s);
    	return u;
    }

    public static Unit from(InStreamInterface _is,boolean _list_value) throws CodecException
    {
    	Unit u = new Unit();
		PmlParser parser = new PmlParser(u,_list_value);
		parser.doParser(_is);
    	return u;
    } 
    
    public static Unit from(String _s) throws CodecException
    {
    	return from(_s,false);
    }

    public static Unit fromList(String _s) throws CodecException
    {
    	return from(_s,true);
    }

    public static Unit from(InStreamInterface _s) throws CodecException
    {
    	return from(_s,false);
    }

    public static Unit fromList(InStreamInterface _s) throws CodecException
    {
    	return from(_s,true);
    }

}
