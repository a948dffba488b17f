/*
 * Immutable range given by a start, an end and a step, with no check on the values or their order.
 */
package ru.pelraro.logic.content;

import ru.pelraro.filemanager.core.model.Range;

public class IndexRange implements Range {
    private final int start;
    private final int end;
    private final int step;

    public IndexRange(int start, int end, int step) {
        this.start = start;
        this.end = end;
        this.step = step;
    }

    public int getStart() {
        return start;
    }

    public int getStep() {
        return step;
    }

    public int getEnd() {
        return end;
    }
}
