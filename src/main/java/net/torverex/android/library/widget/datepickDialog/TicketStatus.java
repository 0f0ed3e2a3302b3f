package net.torverex.android.library.widget.datepickDialog;

/**
 * 日历状态
 */
public enum TicketStatus {
    /**
     * Ticket date states; DatePickDialog only checks SELECTED.
     */
    NORMAL,         // 正常日历可展示日历状态
    SELECTED,       // 已选中日历
    NO_TICKET,      // 无票日历
    PASSED_DATE,    // 过去日历
    EMPTY           // 空日历

}
