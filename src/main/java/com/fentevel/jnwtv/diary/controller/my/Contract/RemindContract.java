/*
 * Contract for reminder settings: picking a time in a dialog and saving switch and time, each
 * reported back to the view.
 */
package com.fentevel.jnwtv.diary.controller.my.Contract;

public interface RemindContract {
    interface Presenter {
        void popDialogPick(String time);

        void setRemind(String remindSwitch, String remindTm);
    }

    interface View {
        void selectTime(String time);

        void setSuccess(String remindTm, String remindSwitch);
    }
}
