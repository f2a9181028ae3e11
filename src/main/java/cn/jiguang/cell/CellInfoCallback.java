package cn.jiguang.cell;

// Told when CellInfoCollector has gathered the cells (see getCellsJson).
public interface CellInfoCallback {
    /**
     * Carries no data; the gathered cells are read separately afterwards.
     */
    void onCellInfoReady();
}
