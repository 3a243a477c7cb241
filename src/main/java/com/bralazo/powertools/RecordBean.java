package com.bralazo.powertools;

/**
 * One history row of the record table: the tool's category and method, the input, its result
 * value and, for generated QR codes, the path of the cached thumbnail.
 */
public class RecordBean {
    private final int category;
    private final int method;
    private final String input;
    private final String value;
    private final String path;

    public RecordBean(int category, int method, String input, String value, String path) {
        this.category = category;
        this.method = method;
        this.input = input;
        this.value = value;
        this.path = path;
    }

    public int getCategory() {
        return category;
    }

    public int getMethod() {
        return method;
    }

    public String getInput() {
        return input;
    }

    public String getValue() {
        return value;
    }

    public String getPath() {
        return path;
    }
}
