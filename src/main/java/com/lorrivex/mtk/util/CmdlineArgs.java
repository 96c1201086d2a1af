package com.lorrivex.mtk.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * command line argument parser<br>
 * accept options and arguments.<br>
 * options are named arguments starting with '-'. for example, "-file filename" is an option 'file'
 * with value of filename. an option followed by another option or by nothing has a null value.<br>
 * every other non-empty argument is a general argument.
 */
public class CmdlineArgs {
	private String[]			args;
	private Map<String, String>	options		= new HashMap<String, String>();
	private List<String>		arguments	= new ArrayList<String>();
	
	public CmdlineArgs(String[] args) {
		this.args = Verbose.fixed(args);
		for ( int i = 0; i < args.length; i++ ) {
			String arg = args[i];
			if ( Util.empty(arg) ) {
				continue;
			}
			if ( arg.charAt(0) == '-' ) {
				String name = arg.substring(1);
				if ( i + 1 < args.length ) {
					String value = args[i + 1];
					if ( !Util.empty(value) && value.charAt(0) != '-' ) {
						options.put(name, value);
						i++;
					} else {
						options.put(name, null);
					}
				} else {
					options.put(name, null);
				}
			} else {
				arguments.add(arg);
			}
		}
	}
	
	/** @return raw original arguments */
	public String[] getArgs() {
		return Verbose.fixed(args);
	}
	
	/** @return option exists ? */
	public boolean hasOption(String _name) {
		return options.containsKey(_name);
	}
	
	/**
	 * get specific option as string.
	 * @param _name		key to find
	 * @param _value	default value if not found
	 * @return value of key
	 */
	public String getOption(String _name, String _value) {
		String val = options.get(_name);
		if ( val == null )
			return _value;
		else
			return val;
	}
	
	public Integer getOption(String _name, Integer _value) {
		String val = options.get(_name);
		if ( val == null )
			return _value;
		else
			return Integer.valueOf(val);
	}
	
	public Boolean getOption(String _name, Boolean _value) {
		String val = options.get(_name);
		if ( val == null )
			return _value;
		else
			return Boolean.valueOf(val);
	}
	
	public String getArgument(int _index, String _value) {
		if ( _index < arguments.size() ) {
			return arguments.get(_index);
		}
		return _value;
	}
	
	public Integer getArgument(int _index, Integer _value) {
		if ( _index < arguments.size() ) {
			return Integer.valueOf(arguments.get(_index));
		}
		return _value;
	}
	
	public int numofArguments() {
		return arguments.size();
	}
	
	public List<String> getArguments() {
		return arguments;
	}
}
