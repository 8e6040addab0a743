/*
 * Describes one interface operation: its name, return type (VOID until set), parameters by name in
 * order, and annotations. getSdlText renders these as indented annotation lines followed by one
 * signature line.
 */
package com.huawei.ebus.sdl;

import com.huawei.ebus.sdl.types.AnnotationType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SDL operation definition
 */
public class SdlOperation {
    private String name;

    /**
     * default type is VOID
     */
    private SdlType returnType = SdlType.VOID;

    private Map<String, SdlParameter> parameters = new LinkedHashMap<String, SdlParameter>();

    /**
     * getAnnotations hands out this same list, so SdlDefinition.getOperationAnnotations stores and
     * shares it rather than a copy.
     */
    private java.util.List<AnnotationType> annotations =  new ArrayList<AnnotationType>(8);

    public SdlOperation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public SdlType getReturnType() {
        return returnType;
    }

    public void setReturnType(SdlType returnType) {
        this.returnType = returnType;
    }

    public Collection<SdlParameter> getParameters() {
        return parameters.values();
    }

    public SdlParameter getParameter(String name) {
        return parameters.get(name);
    }

    public void addParameter(SdlType type, String name) {
        // Reusing a name replaces that parameter but keeps its original position.
        parameters.put(name, new SdlParameter(type, name));
    }

    public void setAnnotation(java.util.List<AnnotationType> annotation){
        // Appends to the existing annotations rather than replacing them; calling this twice with
        // the same list duplicates entries.
        annotations.addAll(annotation);
    }

    public java.util.List<AnnotationType> getAnnotations(){
        return annotations;
    }


    public String getSdlText() {
        StringBuilder sb = new StringBuilder();
        if(annotations.size()>0) {
            for(AnnotationType annotationType:annotations){
                // Each annotation goes on its own line, indented four spaces, above the signature.
                sb.append("    ").append(annotationType.toString()).append("\r\n");
            }
        }
        sb.append("    ");
        sb.append(returnType.getTypeName()).append(" ");
        sb.append(name);
        sb.append("(");
        for (SdlParameter parameter : parameters.values()) {
            sb.append(parameter.getSdlText()).append(", ");
        }
        // Drops the trailing comma and space; for example, parameters a and b give (a-text,
        // b-text), and none give ().
        if (parameters.size() > 0)
            sb.setLength(sb.length() - 2);
        sb.append(");\r\n");
        return sb.toString();
    }

    @Override
    public String toString() {
        return getSdlText();
    }
}
