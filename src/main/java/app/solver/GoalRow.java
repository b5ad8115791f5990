/*
 * Keeps an objective row for a constraint solver as an array of goal variables. Each variable
 * carries a 9-slot strength vector, and the row has a constant. Variables join through
 * addVariable, leave through removeVariable, and are substituted out by updateFromRow, which folds
 * a defining row's terms into the goal. getPivotCandidate picks the entering variable by comparing
 * strength vectors from the highest slot down. Every method repoints the single shared cursor, so
 * cursor.variable only reflects the last variable visited.
 */
package app.solver;

import app.chat.PriorityComparator;
import app.database.DatabaseHolder;
import app.image.HomeBinding;

import java.util.Arrays;

public final class GoalRow extends SolverRow {
    /**
     * A reusable pointer: callers set its variable field before reading through it, and
     * updateFromRow also reads its row field.
     */
    public DatabaseHolder cursor;
    public int size;
    /**
     * Scratch space used when reordering variables; it is grown together with variables.
     */
    public SolverVariable[] sortedVariables;
    public SolverVariable[] variables;

    public GoalRow(HomeBinding text) {
        super(text);
    }

    /**
     * Needs variables and sortedVariables allocated with nonzero length, since growth doubles the
     * current length. There is no duplicate check; updateFromRow calls this only for variables
     * whose inGoal is false.
     */
    public final void addVariable(SolverVariable solverVar) {
        int i = this.size + 1;
        SolverVariable[] solverVarArr = this.variables;
        // Grows by doubling when the next append would overflow, for example from length 8 to 16
        // when size is 8.
        if (i > solverVarArr.length) {
            solverVarArr = (SolverVariable[]) Arrays.copyOf(solverVarArr, solverVarArr.length * 2);
            this.variables = solverVarArr;
            this.sortedVariables = (SolverVariable[]) Arrays.copyOf(solverVarArr, solverVarArr.length * 2);
        }
        solverVarArr = this.variables;
        int i2 = this.size;
        solverVarArr[i2] = solverVar;
        this.size = i2 + 1;
        if (this.size > 1 && solverVarArr[i2].id > solverVar.id) {
            for (int i3 = 0; i3 < this.size; i3++) {
                this.sortedVariables[i3] = this.variables[i3];
            }
            Arrays.sort(this.sortedVariables, 0, this.size, new PriorityComparator(1));
            for (i = 0; i < this.size; i++) {
                this.variables[i] = this.sortedVariables[i];
            }
        }
        // inGoal lets updateFromRow tell merge from insert; addRow already skips a row that is
        // registered.
        solverVar.inGoal = true;
        solverVar.addRow(this);
    }

    @Override
    public final SolverVariable getPivotCandidate(boolean[] visited) {
        int candidate = -1;
        outer:
        for (int i2 = 0; i2 < this.size; i2++) {
            SolverVariable solverVariable = this.variables[i2];
            if (!visited[solverVariable.id]) {
                DatabaseHolder cursor = this.cursor;
                cursor.variable = solverVariable;
                // Slot 8 is the highest of the nine strength slots, so the scan runs from most to
                // least significant.
                int i3 = 8;
                if (candidate == -1) {
                    // the first candidate needs its highest non-zero strength to be negative
                    while (true) {
                        if (i3 < 0) {
                            continue outer;
                        }
                        float f = ((SolverVariable) cursor.variable).values[i3];
                        if (f > 0.0f) {
                            continue outer;
                        }
                        if (f < 0.0f) {
                            break;
                        }
                        i3--;
                    }
                } else {
                    // a later candidate must be smaller at the highest strength where the two differ
                    SolverVariable solverVariable2 = this.variables[candidate];
                    while (true) {
                        if (i3 < 0) {
                            continue outer;
                        }
                        float f2 = solverVariable2.values[i3];
                        float f3 = ((SolverVariable) cursor.variable).values[i3];
                        if (f3 != f2) {
                            if (f3 < f2) {
                                break;
                            }
                            continue outer;
                        }
                        i3--;
                    }
                }
                candidate = i2;
            }
        }
        if (candidate == -1) {
            return null;
        }
        return this.variables[candidate];
    }

    @Override
    public final boolean isEmpty() {
        return this.size == 0;
    }

    /**
     * Matches by identity and closes the gap by shifting later entries left; a variable not in the
     * row leaves everything unchanged. The variable's own row list is not touched.
     */
    public final void removeVariable(SolverVariable solverVariable) {
        int i = 0;
        while (i < this.size) {
            if (this.variables[i] == solverVariable) {
                while (i < this.size - 1) {
                    SolverVariable[] solverVarArr = this.variables;
                    int i2 = i + 1;
                    solverVarArr[i] = solverVarArr[i2];
                    i = i2;
                }
                this.size--;
                solverVariable.inGoal = false;
                return;
            }
            i++;
        }
    }

    @Override
    public final void updateFromRow(ChannelGroupCallback system, SolverRow row, boolean removeFromDefinition) {
        SolverVariable var = row.variable;
        if (var != null) {
            SolverRow solverRow = row;
            RowEntries entries = solverRow.entries;
            int size = entries.size();
            for (int i = 0; i < size; i++) {
                SolverVariable variableValue = entries.getVariable(i);
                float variableValueFloat = entries.getVariableValue(i);
                DatabaseHolder cursor = this.cursor;
                cursor.variable = variableValue;
                // Merge case: v already has strengths in the goal, so the scaled ones are added
                // slot by slot.
                if (variableValue.inGoal) {
                    boolean empty = true;
                    for (int i2 = 0; i2 < 9; i2++) {
                        SolverVariable solverVariable2 = (SolverVariable) cursor.variable;
                        float[] fArr = solverVariable2.values;
                        float f = fArr[i2];
                        float f2 = var.values[i2] * variableValueFloat;
                        solverVariable2.values[i2] = f + f2;
                        // Values below 1e-4 in magnitude are snapped to zero, so round-off cannot
                        // keep a variable alive. If every slot ends at zero, the variable is
                        // dropped. For example, slot 3 at -1 plus 2 times 0.5 gives 0.
                        if (Math.abs(solverVariable2.values[i2]) < 1.0E-4f) {
                            ((SolverVariable) cursor.variable).values[i2] = 0.0f;
                        } else {
                            empty = false;
                        }
                    }
                    if (empty) {
                        DatabaseHolder cursor2 = cursor;
                        // Removes through the GoalRow that cursor.row holds, not necessarily
                        // through this.
                        GoalRow goalRow = (GoalRow) cursor2.row;
                        goalRow.removeVariable((SolverVariable) cursor2.variable);
                    }
                } else {
                    // Insert case: v's strengths are overwritten, not accumulated. Zero slots stay
                    // exactly zero, and a slot with var.values[3] = 2 and c = 0.5 becomes 1.
                    for (int i3 = 0; i3 < 9; i3++) {
                        float[] fArr2 = var.values;
                        float f3 = 0.0f;
                        if (fArr2[i3] != f3) {
                            f3 = fArr2[i3] * variableValueFloat;
                            if (Math.abs(f3) < 1.0E-4f) {
                                f3 = 0.0f;
                            }
                        }
                        ((SolverVariable) cursor.variable).values[i3] = f3;
                    }
                    // Registers v after its strengths are set.
                    addVariable(variableValue);
                }
                this.constant = (row.constant * variableValueFloat) + this.constant;
            }
            removeVariable(var);
        }
    }

    @Override
    public final String toString() {
        // The cursor is pointed at each variable in turn and its string form is appended after the
        // constant.
        String mVar = " goal -> (" + this.constant + ") : ";
        for (int i = 0; i < this.size; i++) {
            SolverVariable variable = this.variables[i];
            DatabaseHolder cursor = this.cursor;
            cursor.variable = variable;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(mVar);
            stringBuilder.append(cursor);
            stringBuilder.append(" ");
            mVar = stringBuilder.toString();
        }
        return mVar;
    }
}
