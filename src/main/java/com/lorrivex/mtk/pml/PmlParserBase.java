/*
 * Turns the PmlLexer token stream into a Unit tree by recursive descent over a three-state
 * machine. Each token carries its text and a flag for what follows: TypeIdentifier means a type
 * comes next, ValueBegin a value, ValueEnd that the current value or list ends. __doParser fills
 * currUnit_, and when a value opens with another named token it makes the unit a ValueList and
 * recurses once per child. All levels share one lexer and the parser's own currUnit_ and
 * parsingState_ fields.
 */
package com.lorrivex.mtk.pml;

import com.lorrivex.mtk.base.InStreamInterface;
import com.lorrivex.mtk.pml.ntv.Unit;
import com.lorrivex.mtk.pml.ntv.ValueBase;
import com.lorrivex.mtk.pml.ntv.ValueList;
import com.lorrivex.mtk.pml.ntv.ValueString;

/**
 * PML parser <br/>
 *
 */
class PmlParserBase 
{ 
    enum ParsingState
    {
        ParsingName,
        ParsingType,
        ParsingValue;
 
        boolean parsingName()  { return this == ParsingName; }
        boolean parsingType()  { return this == ParsingType; }
        boolean parsingValue() { return this == ParsingValue; }       
    }
    
    private ParsingState     parsingState_;
    private Unit             currUnit_;   
    private PmlLexer.Token   token_;
    
    /**
     * Carries the lexer shared by every recursion level and the end flag that a child call sets
     * when it reads a ValueEnd or reaches the lexer's end instead of a name.
     */
    static final class Step
    {
    	Step(boolean _bEnd,PmlLexer _lexer)
    	{
    		bEnd_ = _bEnd;
    		lexer_ = _lexer;
    	}
    	
    	void end(boolean _bEnd) { bEnd_ = _bEnd; }
    	boolean end() { return bEnd_; }
    	PmlLexer lexer() { return lexer_; }
    	
    	boolean bEnd_; 
    	PmlLexer lexer_;
    }
    
 
    PmlParserBase(Unit _unit,ParsingState _ps)
    {
    	currUnit_ = _unit;
    	parsingState_ = _ps;
    }
    
    boolean doParser(String _is) throws CodecException 
    {
    	return __doParser(new Step(false,new PmlLexer(_is)));
    }

    boolean doParser(InStreamInterface _is) throws CodecException 
    {
    	return __doParser(new Step(false,new PmlLexer(_is)));
    }
    
    private boolean __doParser(Step _step) throws CodecException 
    {
        PmlLexer lexer = _step.lexer();

        // Name state: a null token at eof ends the input cleanly, while a ValueEnd-flagged token
        // closes the enclosing list, its text still becoming this unit's name.
        if (parsingState_.parsingName())
        {            
            token_ = lexer.getToken();
            if (token_ == null)
            {
                if (lexer.eof()) 
                {
                	_step.end(true);
                	return true;
                }                   
                else 
                	throw new CodecException("get name token");
            }

            currUnit_.name(token_.data());            
            
            _step.end(token_.flag() == PmlLexer.Flag.ValueEnd);
            if (_step.end()) 
            {
            	if (!token_.empty())
            		lexer.__unget_char();                
            	return true;
            }
            
            if (token_.flag() == PmlLexer.Flag.TypeIdentifier) parsingState_ = ParsingState.ParsingType;
            else if (token_.flag() == PmlLexer.Flag.ValueBegin) parsingState_ = ParsingState.ParsingValue;
            else throw new CodecException("invalid token flag");
        }
        
        if (parsingState_.parsingType())
        {
            token_ = lexer.getToken();
            if (token_ == null) throw new CodecException("get type token");
                
            if (token_.flag() != PmlLexer.Flag.ValueBegin)
                throw new CodecException("not found value begin tag, token("+token_.data()+"), name("+currUnit_.name()+")");

            currUnit_.type(token_.data());           
            parsingState_ = ParsingState.ParsingValue;
        }        
 
        // Value state: a null or ValueEnd token makes this unit a scalar, and any other token is
        // the name of the first child, which turns the value into a list.
        if (parsingState_.parsingValue())
        {
        	token_ = lexer.getToken();
            if (token_ == null || token_.flag() == PmlLexer.Flag.ValueEnd)
            {
            	currUnit_.value(parseValue(token_));
            	parsingState_ = ParsingState.ParsingName;
                return true;
            }
            else
            {                

            	Unit parent = currUnit_;
            	parent.value(new ValueList());
            	currUnit_ = new Unit();

            	currUnit_.name(token_.data());            	

                if (token_.flag() == PmlLexer.Flag.TypeIdentifier) parsingState_ = ParsingState.ParsingType;
                else if (token_.flag() == PmlLexer.Flag.ValueBegin) parsingState_ = ParsingState.ParsingValue;
                else throw new CodecException("invalid token flag");
                
                
                // Each recursive call resumes from the state just set, so the first child skips
                // the name step. With tokens a/ValueBegin, 1/ValueEnd, then an empty ValueEnd:
                // child a gets value "1" and is added, the next call reads the empty name with the
                // end flag, that empty unit is dropped and the parent is restored.
                Step item = new Step(false,lexer);
                while (__doParser(item))
                {
                	if (item.end() && currUnit_.nameIsEmpty()) currUnit_ = null; // end marker of the list, not a child
                	else parent.add(currUnit_);
                    
                    if (item.end()) 
                    {
                    	// Restoring currUnit_ before returning matters because the fields are
                    	// shared: the caller's loop adds currUnit_ to its own parent right after
                    	// this returns.
                    	currUnit_ = parent;
                    	return true; 
                    }
                    	
                    currUnit_ = new Unit();
                }
 
                currUnit_ = parent;
                return false;
            }
        }
        
        
        throw new CodecException("passing state should be ParsingValue");
    }

    /**
     * Only a missing token gives a null value; a token with null or empty text becomes an empty
     * ValueString, so an empty value and an absent one stay distinct.
     */
    private static ValueBase parseValue(PmlLexer.Token _token) throws CodecException 
    {
    	if (_token == null) 
    		return null;
    	
    	String val = _token.data();
    	    
    	if (val != null && val.length() > 0)
    	{
    	    return new ValueString(val);	        	
    	}
    	return new ValueString("");
    }
}
