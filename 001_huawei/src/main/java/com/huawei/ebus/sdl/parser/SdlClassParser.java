/*
 * Turns Java classes into an SDL definition. parse walks an interface's methods and parsePojo
 * walks a set of classes; both resolve each ClassCache descriptor through getSdlType into builtin,
 * string, list, map, enum or pojo types. addSdlType copies types built elsewhere into the current
 * definition under remapped aliases. Each run sets the sdl field and fills it with types and
 * package aliases, and finish hands it back and resets the field. The descs, aliases and
 * identifiedPojos maps carry state between recursive calls, so an instance serves one run at a
 * time.
 */
package com.huawei.ebus.sdl.parser;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.runtime.RuntimeUtil;
import com.huawei.ebus.core.transform.impl.ClassCache;
import com.huawei.ebus.sdl.SdlDefinition;
import com.huawei.ebus.sdl.SdlInterface;
import com.huawei.ebus.sdl.SdlOperation;
import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.types.EnumType;
import com.huawei.ebus.sdl.types.ListType;
import com.huawei.ebus.sdl.types.MapType;
import com.huawei.ebus.sdl.types.PojoType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class SdlClassParser {
    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(SdlClassParser.class);
    
	/**
	 * Maps exact classes, primitives and wrappers alike, to fixed SDL types. The lookup uses the
	 * exact class, so a subclass such as GregorianCalendar is not found here and falls through to
	 * the later checks.
	 */
	private static final Map<Class<?>, SdlType> builtinTypes = new HashMap<Class<?>, SdlType>();
	
	/**
	 * Holds the enum and pojo types resolved in the current run, keyed by descriptor. List and map
	 * types are never stored here and are rebuilt on every lookup.
	 */
	protected Map<ClassCache.Descriptor, SdlType> descs = new HashMap<ClassCache.Descriptor, SdlType>();
	
	protected Set<String> aliases = new HashSet<String>();

	/**
	 * Holds pojos copied by addSdlType, keyed by package-qualified name, so a type reached again
	 * is reused instead of copied twice. getSdlContent empties it; finish does not.
	 */
	private Map<String, PojoType> identifiedPojos = new HashMap<String, PojoType>();

	protected SdlDefinition sdl;
	static {
		builtinTypes.put(boolean.class, SdlType.BOOL);
		builtinTypes.put(Boolean.class, SdlType.BOOL);
		builtinTypes.put(AtomicBoolean.class, SdlType.BOOL);
		
		builtinTypes.put(byte.class, SdlType.BYTE);
		builtinTypes.put(Byte.class, SdlType.BYTE);
		
		builtinTypes.put(short.class, SdlType.SHORT);
		builtinTypes.put(Short.class, SdlType.SHORT);
		
		builtinTypes.put(int.class, SdlType.INT);
		builtinTypes.put(Integer.class, SdlType.INT);
		builtinTypes.put(AtomicInteger.class, SdlType.INT);
		
		builtinTypes.put(long.class, SdlType.LONG);
		builtinTypes.put(Long.class, SdlType.LONG);
		builtinTypes.put(AtomicLong.class, SdlType.LONG);

		builtinTypes.put(float.class, SdlType.FLOAT);
		builtinTypes.put(Float.class, SdlType.FLOAT);
		
		builtinTypes.put(double.class, SdlType.DOUBLE);
		builtinTypes.put(Double.class, SdlType.DOUBLE);
		
		builtinTypes.put(char.class, SdlType.CHAR);
		builtinTypes.put(Character.class, SdlType.CHAR);

		builtinTypes.put(String.class, SdlType.STRING);

		builtinTypes.put(BigDecimal.class, SdlType.BIGDECIMAL);
		builtinTypes.put(BigInteger.class, SdlType.BIGINTEGER);
		
		builtinTypes.put(Date.class, SdlType.DATE);
		builtinTypes.put(java.sql.Date.class, SdlType.DATE);
		builtinTypes.put(Time.class, SdlType.DATE);
		builtinTypes.put(Timestamp.class, SdlType.TIMESTAMP);
		builtinTypes.put(Calendar.class, SdlType.DATE);
	
		builtinTypes.put(Object.class, SdlType.OBJECT);
				
	}
	
	public SdlDefinition getSdl() {
		return sdl;
	}
	
	public void initSdlDefinition() {
		this.sdl = new SdlDefinition();
	}
	
	private String getPackageName(Class<?> clazz) {
		return clazz.getPackage().getName();
	}
	
	/**
	 * Returns the alias the definition already holds for the class's package. Otherwise it takes
	 * the last package segment and appends numbers when that name is taken. For com.a.model and
	 * then com.b.model, the second package gets model1. Digits are appended to the same builder,
	 * so further candidates run model12, model123 and so on.
	 */
	protected String getAliasName(Class<?> clazz) {
		String packageName = getPackageName(clazz);		
		String aliasName = sdl.getAliasName(packageName);
    	if (aliasName != null) {
    		return aliasName;    		
    	}       	
		aliasName = packageName.substring(packageName.lastIndexOf('.') + 1);
		if (!aliases.contains(aliasName)) {
			addAliasName(packageName, aliasName);
			return aliasName;
		}
		StringBuilder sb = new StringBuilder(aliasName);
		int i = 0;
		do {
			i++;
			sb.append(i);
		} while (aliases.contains(sb.toString()));
		addAliasName(packageName, sb.toString());
		return sb.toString();
	}
	
	private void addAliasName(String packageName, String aliasName) {
		aliases.add(aliasName);
		sdl.addAliasName(packageName, aliasName);		
	}
	
	/**
	 * Strips everything up to the last dot of the binary name, so a nested class keeps its dollar
	 * form, for example Outer$Inner.
	 */
	protected String getShortName(Class<?> clazz) {
		String fullName = clazz.getName();
		return fullName.substring(fullName.lastIndexOf('.') + 1);
	}
	
	protected SdlType getListType(ClassCache.Descriptor desc) {
		SdlType elementType = getSdlType(desc.getElement());
		return new ListType(elementType);
	}
	
	protected SdlType getMapType(ClassCache.Descriptor desc) {
		SdlType keyType = getSdlType(desc.getMapKey());
		SdlType valueType = getSdlType(desc.getMapValue());
		return new MapType(keyType, valueType);		
	}
	
	/**
	 * Orders the constant names by the descriptor's integer keys, ascending, rather than by the
	 * map's own iteration order.
	 */
	private SdlType getEnumType(ClassCache.Descriptor desc) {
		String aliasName = getAliasName(desc.getClazz());
		String shortName = getShortName(desc.getClazz());
		EnumType enumType = new EnumType(aliasName, shortName);
        List<Map.Entry<Integer, Enum<?>>> enumList = new ArrayList<Map.Entry<Integer, Enum<?>>>(desc.getEnumValueMap().entrySet());
        Collections.sort(enumList,new Comparator<Map.Entry<Integer, Enum<?>>>()
        {
			public int compare(Map.Entry<Integer, Enum<?>> o1,
					Map.Entry<Integer, Enum<?>> o2) {
				int key1 = o1.getKey();
				int key2 = o2.getKey();
				if(key1 < key2)
					return -1;
				else if(key1 > key2)
					return 1;
				return 0;
			}
        });
        for (Map.Entry<Integer, Enum<?>> entry : enumList) {
            enumType.addEnumName(entry.getValue().name());
        }
        descs.put(desc, enumType);
        sdl.addType(enumType);
		return enumType;
	}

	protected SdlType getPojoType(ClassCache.Descriptor desc){
		String aliasName = getAliasName(desc.getClazz());
		String shortName = getShortName(desc.getClazz());
		PojoType pojoType = new PojoType(aliasName, shortName);
		// Cached before the fields are resolved, so a field whose type is this same class, or
		// leads back to it, finds the type in descs instead of recursing without end.
		descs.put(desc, pojoType);
		if (desc.getClassInfo() != null && desc.getPropertyInfo() != null) {
			for (ClassCache.PropertyInfo prop : desc.getPropertyInfo().values()) {
				SdlType fieldType = getSdlType(prop.getDescriptor());
				pojoType.addField(prop.getPropertyName(), fieldType);					
			}
		}
		sdl.addType(pojoType);
		return pojoType;
	}
	
	/**
	 * Checks run in a fixed order: exact builtin class, cached descriptor, CharSequence, array or
	 * Collection, Map, enum, and pojo as the fallback. For example, StringBuilder maps to STRING,
	 * and an array becomes a list built from its element descriptor.
	 */
	public SdlType getSdlType(ClassCache.Descriptor desc) {
		
		SdlType type;
		// builtin type
		type = builtinTypes.get(desc.getClazz());
		if (type != null) {
			return type;
		}
		
		type = descs.get(desc);
		if (type != null) {
			return type;
		}
		
		//String
		if (CharSequence.class.isAssignableFrom(desc.getClazz())) {
			return SdlType.STRING;
		}
		
		// list
		if (desc.getClazz().isArray() || Collection.class.isAssignableFrom(desc.getClazz())) {
			return getListType(desc);
		}
		
		// map
		if (Map.class.isAssignableFrom(desc.getClazz())) {
			return getMapType(desc);
		}
		
		// enum
		if (desc.getClazz().isEnum()) {
			return getEnumType(desc);
		}
		
		return getPojoType(desc);
	}
	
	
	/**
	 * A missing return descriptor gives VOID. Parameters are named by position, arg0, arg1 and so
	 * on, because only their types are read.
	 */
	protected SdlOperation parseOperation(ClassCache.MethodInfo method) {
		SdlOperation oper = new SdlOperation(method.getMethod().getName());
		SdlType returnType = SdlType.VOID;
		if (method.getReturnType() != null) {
			returnType = getSdlType(method.getReturnType());
		}
		oper.setReturnType(returnType);
		if (method.getParameterTypes() != null) {
			int i = 0;
			for (ClassCache.Descriptor desc : method.getParameterTypes()) {
				SdlType type = getSdlType(desc);
				oper.addParameter(type, "arg" + i);
				i++;
			}
		}	
		return oper;
	}
	
	/**
	 * Gives the interface's own package the alias default before any type is resolved, so
	 * getAliasName finds it for types from that same package. The interface's short name becomes
	 * the name of the SDL interface.
	 */
	protected void parseInterface(ClassCache.Descriptor desc) {
		addAliasName(getPackageName(desc.getClazz()), "default");
		sdl.setInterface(new SdlInterface(getShortName(desc.getClazz())));
		if (desc.getClassInfo() != null && desc.getMethods() != null) {
			for (ClassCache.MethodInfo method : desc.getMethods().values()) {
				Class<?> clazz = method.getMethod().getDeclaringClass();
				// Methods declared by Object, or by classes whose names start with
				// org.apache.axis2, are left out of the operations.
				if (clazz == Object.class || clazz.getName().startsWith("org.apache.axis2")) {
					continue;
				}
				sdl.addOperation(parseOperation(method));
			}
		}
	}
	
	/**
	 * Clears the per-run caches and detaches the definition so the instance can start a new run;
	 * identifiedPojos is left as it is.
	 */
	private SdlDefinition finish() {
		descs.clear();
		aliases.clear();
		SdlDefinition ret = sdl;
		sdl = null;
		return ret;
	}
	
	public SdlDefinition parse(Class<?> clazz) {
		// A class without a package is rejected here because alias lookup reads the package name.
		if(clazz == null || clazz.getPackage()==null){
			return null;
		}
		sdl = new SdlDefinition();
		try{
			parseInterface(ClassCache.findDescriptor(clazz));
		}catch (Exception e){
			if(!RuntimeUtil.isOSGiRuntime())
			{
				DEBUGGER.error("some error occures during the sdl parse for class:"+clazz.getCanonicalName(), e);
			}
		}

		return finish();
	}

	/**
	 * Resolves each class only for its side effect of adding enum and pojo types to a fresh
	 * definition; the returned types are discarded.
	 */
	public SdlDefinition parsePojo(Collection<Class<?>> classes) {
		sdl = new SdlDefinition();
		for (Class<?> clazz : classes) {
			ClassCache.Descriptor desc = ClassCache.findDescriptor(clazz);
			getSdlType(desc);
		}
		return finish();
	}

	/**
	 * Clears aliases and identifiedPojos before rendering. Returns an empty string when no
	 * definition is held, which is the state right after parse or parsePojo.
	 */
	public String getSdlContent() {
		clear();
		return (sdl != null) ? sdl.toString() : "";
	}
	
	private void clear() {
		aliases.clear();
		identifiedPojos.clear();
	}
	
	/**
	 * Copies a type into the current definition. aliasNames maps package names to aliases and is
	 * searched by alias, ignoring case. Primitive and void types are shared as they are, and
	 * containers are rebuilt around copied parts.
	 */
	public SdlType addSdlType(SdlType sdlType, Map<String, String> aliasNames) {
		if (sdlType.isPrimitive() || sdlType.isVoid()) {
			return sdlType;
		}
		
		if  (sdlType.isList()) {
			return getListType(sdlType, aliasNames);
		} else if (sdlType.isMap()) {
			return getMapType(sdlType, aliasNames);
		} else if (sdlType.isEnum()) {
			return getEnumType(sdlType, aliasNames);
		} else {
			return getPojoType(sdlType, aliasNames);
		}				
	}
	
	/**
	 * The first lookup uses the package of the source alias. Only on a miss is an alias chosen for
	 * this definition, the new pojo stored under the name built from that alias, and its fields
	 * copied recursively. addType runs on hits as well as misses.
	 */
	private SdlType getPojoType(SdlType sdlType, Map<String, String> aliasNames) {
		String typeName = sdlType.getTypeName();
		String aliasName = getAliasNameFromTypeName(typeName);
		String shortName = getShortName(sdlType);
		String packageName = getPackageName(aliasNames, aliasName);
		String fullName = getFullNameForType(shortName, packageName);
		PojoType pojoType = identifiedPojos.get(fullName);
		if (null == pojoType) {
			aliasName = getAliasName(sdlType, aliasNames);
			pojoType = new PojoType(aliasName, shortName);
			packageName = getPackageName(aliasNames, aliasName);
			fullName = getFullNameForType(shortName, packageName);
			identifiedPojos.put(fullName, pojoType);			
			Set<Map.Entry<String, SdlType>> entrySet = ((PojoType)sdlType).getFields().entrySet();
			for (Map.Entry<String, SdlType> entry : entrySet) {
				SdlType fieldType = addSdlType(entry.getValue(), aliasNames);
				pojoType.addField(entry.getKey(), fieldType);
			}
		}
		sdl.addType(pojoType);
		return pojoType;
	}

	/**
	 * With no package, the short name alone is the key, so same-named types from unmapped aliases
	 * share one entry.
	 */
	private String getFullNameForType(String shortName, String packageName) {
		if (null == packageName) {
			return shortName;
		}
		return packageName.concat(".").concat(shortName);
	}

	/**
	 * Takes the text after the first colon, so ns:Order gives Order. With no colon, indexOf
	 * returns -1 and the whole name is kept.
	 */
	private String getShortName(SdlType sdlType) {
		String typeName = sdlType.getTypeName();
		return typeName.substring(typeName.indexOf(':') + 1, typeName.length());
	}

	/**
	 * Returns the first package, in the map's iteration order, whose alias equals the given one
	 * ignoring case, or null if none does.
	 */
	private String getPackageName(Map<String, String> aliasNames, String aliasName) {
		Set<Map.Entry<String, String>> entrySet = aliasNames.entrySet();
		for (Map.Entry<String, String> entry : entrySet) {
			if (aliasName.equalsIgnoreCase(entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;		
	}

	private String getAliasNameFromTypeName(String typeName) {
		String aliasName;
		if (typeName.contains(":")) {
			aliasName = typeName.substring(0, typeName.indexOf(':'));
		} else {
			aliasName = "default";
		}
		return aliasName;
	}
	
	/**
	 * An alias with no package in aliasNames is returned without being registered. Otherwise the
	 * definition's existing alias for that package wins, then the alias itself if it is free, then
	 * the same cumulative numbering as getAliasName(Class).
	 */
	private String getAliasName(SdlType sdlType, Map<String, String> aliasNames) {
		String typeName = sdlType.getTypeName();
		String aliasName = getAliasNameFromTypeName(typeName);
		String packageName = getPackageName(aliasNames, aliasName);
		if (null == packageName) {
			return aliasName;
		}
		String existingAliasName = sdl.getAliasName(packageName);
		if (existingAliasName !=null) {
			return existingAliasName;
		}
		if (!aliases.contains(aliasName)) {
			addAliasName(packageName, aliasName);
			return aliasName;
		}
		StringBuilder sb = new StringBuilder(aliasName);
		int i = 0;
		do {
			i++;
			sb.append(i);
		} while (aliases.contains(sb.toString()));
		addAliasName(packageName, sb.toString());
		return sb.toString();
	}

	/**
	 * Enums are rebuilt on every call and never checked against identifiedPojos; the names keep
	 * the source type's order.
	 */
	private SdlType getEnumType(SdlType sdlType, Map<String, String> aliasNames) {
		String aliasName = getAliasName(sdlType, aliasNames);
		String shortName = getShortName(sdlType);
		EnumType enumType = new EnumType(aliasName, shortName);
		EnumType sourceEnumType = (EnumType)sdlType;
		Collection<String> enumNames = sourceEnumType.getEnumNames();
		for (String name : enumNames) {
			enumType.addEnumName(name);
		}
		sdl.addType(enumType);
		return enumType;
	}

	private SdlType getMapType(SdlType sdlType, Map<String, String> aliasNames) {
		MapType mapType = (MapType)sdlType;
		SdlType keyType = addSdlType(mapType.getKeyType(), aliasNames);
		SdlType valueType = addSdlType(mapType.getValueType(), aliasNames);
		return new MapType(keyType, valueType);
	}

	private SdlType getListType(SdlType sdlType, Map<String, String> aliasNames) {
		ListType listType = (ListType)sdlType;
		SdlType element = listType.getElementType();
		SdlType elementType = addSdlType(element, aliasNames);
		return new ListType(elementType);
	}
}
