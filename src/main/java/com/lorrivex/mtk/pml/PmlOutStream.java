/*
 * Builds a PML Unit tree by writing each value either into the stream's root Unit or into the
 * child Unit that at() returns for a tag, then renders that tree as PML text. Tagged writes check
 * the value against dumpingNull() before touching any child, while untagged writes pass the value
 * straight to the root. The io overloads let a codec object drive encoding through CodecStream:
 * enterCodec records the object's class name as the root type, and each io call becomes a tagged
 * write that hands the value back unchanged. The root is created lazily by unit(), so a stream
 * built around a null Unit still works.
 */
package com.lorrivex.mtk.pml;

import com.lorrivex.mtk.base.Bytes;
import com.lorrivex.mtk.base.EnumInterface;
import com.lorrivex.mtk.base.Time;
import com.lorrivex.mtk.codec.CodecInterface;
import com.lorrivex.mtk.codec.CodecStream;
import com.lorrivex.mtk.codec.DecodeException;
import com.lorrivex.mtk.pml.ntv.Unit;
import com.lorrivex.mtk.util.Dumpable;
import com.lorrivex.mtk.util.Dumper;
import com.lorrivex.mtk.util.Util;

import java.util.Collection;
import java.util.Map;

/**
 * 
 * stream for PML format encoding
 * 
 * use PmlOutStream to generate Pml Unit tree.
 * null values are skipped unless dumpingNull() returns true.
 *
 */
public class PmlOutStream implements Dumpable,CodecStream 
{      
    /**
     * Root of the tree; it can be null only when the Unit constructor received null, and every use
     * except dump goes through unit(), which replaces it on first access.
     */
    private Unit unit_;

    /**
     * Delegates down to a root Unit built from a null name and type, which name(), type() or
     * enterCodec can fill in later.
     */
    public PmlOutStream()
    {
    	this(null,null);
    }

    public PmlOutStream(String _name)
    {
    	this(_name,null);
    }

    public PmlOutStream(String _name,String _type)
    {
    	this(new Unit(_name,_type));
    }

    /**
     * Keeps the given Unit as the root, so writes go into the caller's own tree; a null argument
     * leaves creation to unit().
     */
    public PmlOutStream(Unit _unit)
    {
    	unit_ = _unit; 
    }

    /**
     * Public and not final, so a subclass that returns true makes every tagged write with null
     * still call at(_tag) and write null into that child.
     */
    public boolean dumpingNull()
    {
    	return false; 
    }

    /**
     * Lazily creates an empty Unit when the root is null, so writes and the encode methods never
     * see a null root.
     */
    public Unit unit() 
    { 
    	if (unit_ == null) unit_ = new Unit();
    	return unit_; 
    }
    public void   name(String _name)    
    { 
    	unit().name(_name); 
    }
    public void   type(String _type)    
    { 
    	unit().type(_type); 
    }
    /**
     * Every tagged write resolves its target here only after the null check, so a skipped null
     * never calls at() for its tag.
     */
    public Unit   at(String _name)      
    { 
    	return unit().at(_name); 
    }
    
    /**
     * All tagged writes share this shape: with _val null and dumpingNull() false nothing happens,
     * otherwise the value goes into the child for _tag. For example write("port", 8080) writes
     * into at("port"), while write("port", (Integer) null) leaves the tree untouched.
     */
    public void write(String _tag,Boolean _val)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val);    		
    }
    public void write(String _tag,Character _val)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val);
    }
    public void write(String _tag,Byte _val)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val);    		
    }
    public void write(String _tag,Short _val)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val);
    }
    public void write(String _tag,Integer _val)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val);
    }
    public void write(String _tag,Long _val)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val);
    }
    public void write(String _tag,Float _val)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val);
    }
    public void write(String _tag,Double _val)
    {
    	if (_val != null || dumpingNull())
    		at(_tag).write(_val);
    }
    public void write(String _tag,String  _val)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val);
    }
    public void write(String _tag,Bytes   _val)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val);
    }
    
    public void write(String _tag,byte[] _buf)
    {
    	if (_buf != null || dumpingNull()) 
    		at(_tag).write(_buf);
    }
    
    public void write(String _tag,Time    _val)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val);
    }
    
    public <E extends Enum<E> & EnumInterface<E>> void write(String _tag,E _val)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val);
    }
    
    /**
     * Passes the declared enum class along with the value; the enum io overload uses this form so
     * the codec's class reaches the child Unit.
     */
    public <E extends Enum<E> & EnumInterface<E>> void write(String _tag,E _val,Class<E> _cls)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val, _cls);
    }

    
    public void write(String _tag,PmlCodecInterface _val)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val);
    }
    
    public void write(String _tag,CodecInterface _val)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val);
    }
    
    /**
     * Used by the CodecInterface io overload, which forwards its declared class here; the
     * Collection and Map forms below forward element, key and value classes the same way.
     */
    public void write(String _tag,CodecInterface _val,Class<? extends CodecInterface> _cls)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val,_cls);    	
    }
    
    public <T> void write(String _tag, Collection<T> _val)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val);    	
    }
    
    public <T> void write(String _tag,Collection<T> _val,Class<? extends T> _clsElement)
    {
    	if (_val != null || dumpingNull()) 
			at(_tag).write(_val,_clsElement);    	
    }
    
    public <K,V> void write(String _tag,Map<K, V> _val)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val);
    }
    
    public <K,V> void write(String _tag,Map<K, V> _val,Class<? extends K> _classK,Class<? extends V> _classV)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write(_val,_classK,_classV);
    }
    
    /**
     * writes a container element into the unit at _tag.
     * 
     * @param _tag
     * @param _val
     */
    public <T> void write_i(String _tag,T _val)
    {
    	if (_val != null || dumpingNull()) 
    		at(_tag).write_i(_val);
    }    
    
    /**
     * Untagged writes put the value into the root Unit itself and skip the null check, so a null
     * argument reaches Unit.write whatever dumpingNull() returns.
     */
    public void write(Boolean _val)
    {
    	unit().write(_val);    	
    }
    public void write(Character _val)
    {
    	unit().write(_val);
    }
    public void write(Byte _val)
    {
    	unit().write(_val);    	
    }
    public void write(Short _val)
    {
    	unit().write(_val);
    }
    public void write(Integer _val)
    {
    	unit().write(_val);
    }
    public void write(Long _val)
    {
    	unit().write(_val);
    }
    public void write(Float _val)
    {
    	unit().write(_val);
    }
    public void write(Double _val)
    {
    	unit().write(_val);
    }
    public void write(String  _val)
    {
    	unit().write(_val);
    }
    public void write(Bytes   _val)
    {
    	unit().write(_val);
    }
    
    public void write(byte[] _val)
    {
    	unit().write(_val);
    }
    
    public void write(Time    _val)
    {
    	unit().write(_val);
    }
    
    public <E extends Enum<E> & EnumInterface<E>> void write(E _val)
    {
    	unit().write(_val);
    }

    public void write(PmlCodecInterface _val)
    {
    	unit().write(_val);
    }
    
    public void write(CodecInterface _val)
    {
    	unit().write(_val);
    }
    
    public <T> void write(Collection<T> _val)
    {
    	unit().write(_val);
    }
    
    public <K,V> void write(Map<K, V> _val)
    {
    	unit().write(_val);
    }
    
    /**
     * writes a container element into this stream's unit.
     * 
     * @param _val
     */
    public <T> void write_i(T _val)
    {
    	unit().write_i(_val);
    }    

    
	/**
	 * Sets the root's type to the name Util.getClassName gives for the object being encoded;
	 * tagged children are not touched.
	 */
	@Override
	public void enterCodec(Object _this) 
	{
		type(Util.getClassName(_this));
	}

	/**
	 * Nothing to undo, since enterCodec only sets a type and each tagged write picks its target
	 * per call.
	 */
	@Override
	public void leaveCodec() 
	{
	}

	/**
	 * Encoding side of CodecStream: _id and _protected are ignored, the value is written under
	 * _name with the usual null skip, and the same reference is returned so the caller's field
	 * keeps its value; none of the calls made here declare DecodeException.
	 */
	@Override
	public Boolean io(int _id,String _name,Boolean _value,boolean _protected)throws DecodeException
	{
    	write(_name,_value);    		
    	return _value;
	}

	@Override
	public Byte io(int _id,String _name,Byte _value,boolean _protected)throws DecodeException
	{
    	write(_name,_value);    		
    	return _value;
	}

	@Override
	public Short io( int _id,String _name,Short _value,boolean _protected)throws DecodeException
	{
    	write(_name,_value);    		
    	return _value;
	}

	@Override
	public Integer io(int _id,String _name,Integer _value,boolean _protected)throws DecodeException
	{
    	write(_name,_value);    		
    	return _value;
	}

	@Override
	public Long io( int _id,String _name,Long _value,boolean _protected)throws DecodeException
	{
    	write(_name,_value);    		
    	return _value;
	}

	@Override
	public Float io(int _id,String _name,Float _value,boolean _protected)throws DecodeException
	{
    	write(_name,_value);    		
    	return _value;
	}

	@Override
	public Double io(int _id,String _name,Double _value,boolean _protected)throws DecodeException
	{
    	write(_name,_value);    		
    	return _value;
	}

	@Override
	public String io(int _id,String _name,String  _value,boolean _protected)throws DecodeException
	{
    	write(_name,_value);    		
    	return _value;
	}
	
	@Override
	public byte[] io(int _id,String _name,byte[] _value, boolean _protected) throws DecodeException
	{
    	write(_name,_value);    		
    	return _value;
	}
	
	@Override
	public Time io( int _id,String _name,Time _value,boolean _protected)throws DecodeException
	{
    	write(_name,_value);    		
    	return _value;
	}		
	
	@Override
	public <E extends Enum<E> & EnumInterface<E>> E io(int _id,String _name, E _value,boolean _protected,Class<E> _cls) throws DecodeException 
	{
    	write(_name,_value,_cls);    		
    	return _value;
    }	

	/**
	 * Nested codec objects go through the three-argument tagged write, so _cls is carried into the
	 * child unit for _name rather than the root.
	 */
	@Override
	public <T extends CodecInterface> T io(int _id, String _name, T _value,boolean _protected, Class<? extends T> _cls) throws DecodeException 
	{
    	write(_name,_value,_cls);
    	return _value;
	}
	
    @Override
    public <T> Collection<T> io(int _id, String _name,Collection<T> _value,boolean _protected, Class<? extends T> _clsElement) throws DecodeException
    {
		write(_name,_value,_clsElement);    		
    	return _value;
    }	

    @Override
	public <K,V> Map<K, V> io(int _id, String _name, Map<K, V> _value, boolean _protected, Class<? extends K> _clsKey, Class<? extends V> _clsValue) throws DecodeException 
	{
		write(_name,_value,_clsKey,_clsValue);
		return _value;
	}
	
	/**
	 * Writes _obj into the root of a new stream with the untagged write, so a null _obj also
	 * reaches Unit.write; the returned stream is ready for toPml() or toFormattedPml().
	 */
	public static PmlOutStream encode(CodecInterface _obj)
	{
		PmlOutStream pos = new PmlOutStream();
		pos.write(_obj);
		return pos;
	}
	
    public void encode(StringBuilder _os,boolean _formatted, String _indent)
    {
    	unit().encode(_os, _formatted, _indent);
    }
    
    public String toPml()
    {
        return unit().toPml();
    }
    
    public String toFormattedPml()
    {
    	return unit().toFormattedPml();
    }

    /**
     * Reads unit_ directly instead of unit(), so dumping never creates a root and shows null when
     * none exists yet.
     */
    @Override
    public void dump(Dumper _os)
    {
    	_os.p(unit_);
    }

    /**
     * Gives the unformatted PML from toPml(), which creates an empty root first if none exists.
     */
    @Override
    public String toString() 
    { 
    	return toPml(); 
    } 
}
