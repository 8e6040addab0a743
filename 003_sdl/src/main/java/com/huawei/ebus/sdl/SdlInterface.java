/*
 * Named interface that holds operations keyed by name in insertion order and renders them as a
 * braced interface block of SDL text.
 */
package com.huawei.ebus.sdl;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class SdlInterface {
    private String name;
    private Map<String, SdlOperation> operations = new LinkedHashMap<String, SdlOperation>();

    public SdlInterface(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Collection<SdlOperation> getOperations() {
        return operations.values();
    }

    public SdlOperation getOperation(String operationName) {
        return operations.get(operationName);
    }

    public void addOperation(SdlOperation operation) {
        // A second operation with the same name replaces the first but keeps its place.
        operations.put(operation.getName(), operation);
    }

    public String getSdlText() {
        StringBuilder sb = new StringBuilder();
        sb.append("interface ").append(name).append("\r\n");
        sb.append("{\r\n");
        for (SdlOperation operation : operations.values()) {
            sb.append(operation.getSdlText()).append("\r\n");
        }
        // Each operation's text already ends with a line break, so only the extra break after the
        // last one is cut; with no operations the braces stay on adjacent lines.
        if (operations.size() > 0)
            sb.setLength(sb.length() - 2);
        sb.append("}\r\n");
        return sb.toString();
    }

    @Override
    public String toString() {
        return getSdlText();
    }
}
