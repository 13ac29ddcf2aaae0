/*
 * Builds JSON text by appending into one buffer that the constructor opens with "{". Callers emit
 * keys, values, nested objects and arrays in document order, and each call's end flag decides
 * whether a comma follows. Nothing tracks nesting, so every start needs its matching end and the
 * text must finish with endJson. For example, addString("a","x",false), then addInt("b",1,true),
 * then endJson() yields {"a":"x","b":1}.
 */
package org.zalvoria.util;

import java.util.List;

public final class NsJsonWrapper {
	
	private StringBuilder json = new StringBuilder();
	
	public NsJsonWrapper() {
		json.append("{");
	}
	
	/**
	 * The addArray* value methods write a bare element with no key, for use between startArray and
	 * endArray.
	 */
	public void addArrayDouble(double v, boolean end) {
		json.append(v);
		if(!end) {
			json.append(",");
		}
	}

	public void addArrayInt(int v, boolean end) {
		json.append(v);
		if(!end) {
			json.append(",");
		}
	}

	public void addArrayLong(long v, boolean end) {
		json.append(v);
		if(!end) {
			json.append(",");
		}
	}
	
	/**
	 * A null list still writes an empty array, "key":[]; keys and elements are written verbatim
	 * between quotes.
	 */
	public void addArrayString(String key, List<String> v, boolean end) {
		json.append("\"").append(key).append("\"");
		json.append(":");
		json.append("[");
		if(v != null) {
			for(int i = 0; i < v.size(); i ++) {
				json.append("\"").append(v.get(i)).append("\"");
				if(i < v.size() - 1) {
					json.append(",");
				}
			}
		}
		json.append("]");
		if(!end) {
			json.append(",");
		}
	}

	public void addArrayString(String v, boolean end) {
		json.append("\"").append(v).append("\"");
		if(!end) {
			json.append(",");
		}
	}
	
	public void addDouble(String key, double v, boolean end) {
		json.append("\"").append(key).append("\"");
		json.append(":");
		json.append(v);
		if(!end) {
			json.append(",");
		}
	}
	
	public void addInt(String key, int v, boolean end) {
		json.append("\"").append(key).append("\"");
		json.append(":");
		json.append(v);
		if(!end) {
			json.append(",");
		}
	}
	
	public void addLong(String key, long v, boolean end) {
		json.append("\"").append(key).append("\"");
		json.append(":");
		json.append(v);
		if(!end) {
			json.append(",");
		}
	}
	
	public void addString(String key, String v, boolean end) {
		json.append("\"").append(key).append("\"");
		json.append(":");
		// A null value is written as the empty string "" rather than JSON null.
		json.append("\"").append(v != null ? v : "").append("\"");
		if(!end) {
			json.append(",");
		}
	}

	public void endArray(boolean end) {
		json.append("]");
		if(!end) {
			json.append(",");
		}
	}
	
	/**
	 * Closes an unkeyed object opened by startArrayObject, usually one element of an array.
	 */
	public void endArrayObject(boolean end) {
		json.append("}");
		if(!end) {
			json.append(",");
		}
	}
	
	/**
	 * Closes the root brace and adds no comma, so it must be the last call.
	 */
	public void endJson() {
		json.append("}");
	}
	
	public void endObject(boolean end) {
		json.append("}");
		if(!end) {
			json.append(",");
		}
	}
	
	public void insertComma() {
		json.append(",");
	}
	
	public void startArray(String key) {
		json.append("\"").append(key).append("\"");
		json.append(":");
		json.append("[");
	}
	
	public void startArrayObject() {
		json.append("{");
	}
	
	public void startObject(String key) {
		json.append("\"").append(key).append("\"");
		json.append(":");
		json.append("{");
	}
	
	public String toString() {
		return this.json.toString();
	}

}
