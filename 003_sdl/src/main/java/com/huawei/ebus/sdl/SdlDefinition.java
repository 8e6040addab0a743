/*
 * Holds one SDL definition: package aliases, named enum and POJO types, and at most one interface,
 * each kept in insertion order. getSdlText renders aliases, then types, then the interface. The
 * operation lookups pass through to the interface and return null when none is set. The two
 * annotation getters build fresh maps from the per-type and per-operation annotation lists.
 */
package com.huawei.ebus.sdl;

import com.huawei.ebus.sdl.types.AnnotationType;
import com.huawei.ebus.sdl.types.PojoType;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SdlDefinition {
    /**
     * Maps package name to alias; a repeated package replaces its alias but keeps its first
     * position.
     */
    private Map<String, String> aliases = new LinkedHashMap<>();

    /**
     * Keyed by type name; only enum and POJO types other than SdlType.OBJECT are stored (see
     * addType).
     */
    private Map<String, SdlType> types = new LinkedHashMap<>();

    private SdlInterface sdlInterface;

    public Map<String, String> getAliasNames() {
        return aliases;
    }

    public void addAliasName(String packageName, String aliasName) {
        aliases.put(packageName, aliasName);
    }

    public String getAliasName(String packageName) {
        return aliases.get(packageName);
    }

    public Collection<SdlType> getTypes() {
        return types.values();
    }

    public SdlType getType(String typeName) {
        return types.get(typeName);
    }

    public void addType(SdlType type) {
        // Any other kind of type is dropped silently, so getTypes and getSdlText show only
        // declared enums and POJOs; a second type with the same name replaces the first.
        if (type.isEnum() || (type.isPojo() && type != SdlType.OBJECT))
            types.put(type.getTypeName(), type);
    }

    public java.util.Map<String, java.util.List<AnnotationType>> getAnnotations() {
        Map<String, List<AnnotationType>> annotations = new LinkedHashMap<String, List<AnnotationType>>();
        Collection<SdlType> sdlTypes = getTypes();

        Iterator<SdlType> iterator = sdlTypes.iterator();
        while (iterator.hasNext()) {
            SdlType type = iterator.next();
            if (type.isPojo() && type != SdlType.OBJECT) {
                PojoType pojoType = (PojoType) type;

                Map<String, java.util.List<AnnotationType>> map = pojoType.getAnnotations();

                // Keys from later types overwrite the same keys from earlier ones.
                annotations.putAll(map);
            }
        }

        return annotations;
    }


    public java.util.Map<String, java.util.List<AnnotationType>> getOperationAnnotations() {
        Map<String, List<AnnotationType>> annotations = new LinkedHashMap<String, List<AnnotationType>>(8);
        Collection<SdlOperation> opers = getOperations();

        // getOperations returns null when no interface is set, so the result is then an empty map.
        if (null != opers) {
            Iterator<SdlOperation> iterator = opers.iterator();
            while (iterator.hasNext()) {
                SdlOperation sdlOperation = iterator.next();
                java.util.List<AnnotationType> operationAnnotations = sdlOperation.getAnnotations();
                // Operations without annotations are left out, so every key maps to at least one
                // annotation.
                if (false == operationAnnotations.isEmpty()) {
                    annotations.put(sdlOperation.getName(), operationAnnotations);
                }
            }
        }

        return annotations;
    }


    public SdlInterface getInterface() {
        return sdlInterface;
    }

    public void setInterface(SdlInterface sdlInterface) {
        this.sdlInterface = sdlInterface;
    }

    public Collection<SdlOperation> getOperations() {
        if (sdlInterface != null)
            return sdlInterface.getOperations();

        return null;
    }

    public SdlOperation getOperation(String operationName) {
        if (sdlInterface != null)
            return sdlInterface.getOperation(operationName);
        return null;
    }

    public void addOperation(SdlOperation operation) {
        // setInterface must be called first; otherwise sdlInterface is null and this throws
        // NullPointerException.
        sdlInterface.addOperation(operation);
    }

    public String getSdlText() {
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> entry : aliases.entrySet()) {
            sb.append("alias ").append(entry.getKey()).append(" ").append(entry.getValue()).append(";\r\n");
        }
        // A blank line separates the alias block from the types only when aliases exist; for
        // example, one alias for package a.b named X yields the line alias a.b X; followed by an
        // empty line.
        if (aliases.size() > 0)
            sb.append("\r\n");

        for (SdlType type : types.values()) {
            sb.append(type.getSdlText()).append("\r\n");
        }

        if (sdlInterface != null)
            sb.append(sdlInterface.getSdlText());

        return sb.toString();
    }

    @Override
    public String toString() {
        return getSdlText();
    }
}
