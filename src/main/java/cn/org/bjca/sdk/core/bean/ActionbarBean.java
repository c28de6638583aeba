/*
 * Plain holder for custom title bar settings. The two colors are strings, and the back icon is an
 * int resource id that stays 0 when never set. No value is checked here.
 */
package cn.org.bjca.sdk.core.bean;

/**
 * 自定义页面标题栏：背景色、标题、标题颜色（如 "#FFFFFF"）、返回图标资源ID
 */
public class ActionbarBean {

    private String actionBarColor;
    private String title;
    private String titleColor;
    private int backIcon;

    public String getActionBarColor() {
        return actionBarColor;
    }

    public void setActionBarColor(String actionBarColor) {
        this.actionBarColor = actionBarColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public int getBackIcon() {
        return backIcon;
    }

    public void setBackIcon(int backIcon) {
        this.backIcon = backIcon;
    }
}
