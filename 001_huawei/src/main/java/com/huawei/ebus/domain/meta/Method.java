/*
 * Describes a method as metadata: its name, its return type, ordered lists of parameter and
 * exception type descriptors, and its annotation strings. The list getters hand out the live
 * lists, so changes made through them change this object.
 */
package com.huawei.ebus.domain.meta;

import java.util.ArrayList;

public class Method extends MetaData{
	private String name;
    private TypeDescriptor returnType;
    private ArrayList<TypeDescriptor> parameters = new ArrayList<TypeDescriptor>();
	private ArrayList<TypeDescriptor> exceptions = new ArrayList<TypeDescriptor>();

    private String[] annotations;

    /**
     * Looks up by position; an index outside the list throws IndexOutOfBoundsException, as any
     * ArrayList does.
     */
    public TypeDescriptor getParameter(int i) {
        return parameters.get(i);
    }

    public void addParameter(TypeDescriptor param) {
        parameters.add(param);
    }

	public void addException(TypeDescriptor exception) {
		exceptions.add(exception);
	}

	public TypeDescriptor getException(int i) {
		return exceptions.get(i);
	}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TypeDescriptor getReturnType() {
        return returnType;
    }

    public void setReturnType(TypeDescriptor returnType) {
        this.returnType = returnType;
    }

    public ArrayList<TypeDescriptor> getParameters() {
        return parameters;
    }

    /**
     * A null argument leaves the current parameter list in place.
     */
    public void setParameters(ArrayList<TypeDescriptor> parameters) {
		if (null != parameters)
            this.parameters = parameters;
    }

	public ArrayList<TypeDescriptor> getExceptions() {
		return exceptions;
	}

	public void setExceptions(ArrayList<TypeDescriptor> exceptions) {
		this.exceptions = exceptions;
	}

    public String[] getAnnotations() {
        return annotations;
    }

    public void setAnnotations(String[] annotations) {
        this.annotations = annotations;
    }
}
