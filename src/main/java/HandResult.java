/**
 * Holds an integer hand result and hands the given Table to the inherited setTable.
 */
public class HandResult extends BaseResult {
    private int value;

    public HandResult(int handResult, Table table) {
        this.value = handResult;
        setTable(table);
    }

    public int getValue() {
        return this.value;
    }
}
