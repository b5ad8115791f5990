package app.solver;

import java.util.Arrays;

/**
 * Holds the data of one solver variable: a 9-slot strength vector used by goal rows, identity
 * fields (id, index, kind, type) and a list of the rows that reference it. Rows register through
 * addRow and leave through removeRow. updateRows and setFinalValue push a change to every
 * registered row and then empty the list, so rows must register again after either call.
 */
public final class SolverVariable implements Comparable {
    public boolean inGoal;
    public boolean isConstant;
    public int kind;
    public int usageCount;
    /**
     * Nine strength slots, read from slot 8 down by GoalRow's pivot selection.
     */
    public final float[] values;
    public final float[] deltas;
    public int id = -1;
    public int index = -1;
    public int type = 0;
    public float computedValue;
    /**
     * Starts with room for 16 rows and doubles when full; only the first rowCount entries are
     * live.
     */
    public SolverRow[] rows = new SolverRow[16];
    public int rowCount = 0;

    public SolverVariable(int i) {
        this.values = new float[9];
        this.deltas = new float[9];
        this.kind = i;
    }

    /**
     * Compares rows by identity, so adding a row twice keeps a single entry.
     */
    public final void addRow(SolverRow row) {
        int i = 0;
        while (i < this.rowCount) {
            if (this.rows[i] != row) {
                i++;
            } else {
                return;
            }
        }
        SolverRow[] solverRowArr = this.rows;
        int i2 = this.rowCount;
        if (i2 >= solverRowArr.length) {
            this.rows = (SolverRow[]) Arrays.copyOf(solverRowArr, solverRowArr.length * 2);
        }
        solverRowArr = this.rows;
        i = this.rowCount;
        solverRowArr[i] = row;
        this.rowCount = i + 1;
    }

    /**
     * Shifts later rows left over the match; a row not in the list changes nothing.
     */
    public final void removeRow(SolverRow row) {
        int i = this.rowCount;
        for (int i2 = 0; i2 < i; i2++) {
            if (this.rows[i2] == row) {
                while (i2 < i - 1) {
                    SolverRow[] solverRowArr = this.rows;
                    int i3 = i2 + 1;
                    solverRowArr[i2] = solverRowArr[i3];
                    i2 = i3;
                }
                this.rowCount--;
                return;
            }
        }
    }

    /**
     * Clears the variable for reuse: kind goes to 5, and id and index go back to -1. Row
     * references are nulled so they are not kept reachable, and the strength slots are zeroed.
     */
    public final void reset() {
        this.kind = 5;
        this.type = 0;
        this.id = -1;
        this.index = -1;
        this.computedValue = 0.0f;
        this.isConstant = false;
        for (int i = 0; i < this.rowCount; i++) {
            this.rows[i] = null;
        }
        this.rowCount = 0;
        this.usageCount = 0;
        this.inGoal = false;
        Arrays.fill(this.values, 0.0f);
    }

    @Override
    public final String toString() {
        return "" + this.id;
    }

    /**
     * The count is read once, so rows appended while the loop runs are not visited; the whole list
     * is then dropped.
     */
    public final void updateRows(ChannelGroupCallback system, SolverRow row) {
        int i = this.rowCount;
        for (int i2 = 0; i2 < i; i2++) {
            this.rows[i2].updateFromRow(system, row, false);
        }
        this.rowCount = 0;
    }

    /**
     * index -1 marks the variable as no longer tied to a row slot. Each registered row is
     * notified, and the list is then emptied.
     */
    public final void setFinalValue(ChannelGroupCallback system, float value) {
        this.computedValue = value;
        this.isConstant = true;
        this.index = -1;
        int i = this.rowCount;
        for (int i2 = 0; i2 < i; i2++) {
            this.rows[i2].updateFromFinalVariable(system, this, false);
        }
        this.rowCount = 0;
    }

    @Override
    public final int compareTo(Object obj) {
        return this.id - ((SolverVariable) obj).id;
    }
}
