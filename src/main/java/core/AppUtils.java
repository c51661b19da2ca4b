package core;

/** One row of the event's stats list: a section header, or numbers with a title, an icon and maybe extra text. */
public class AppUtils {

    public boolean header;
    public boolean extra;
    public String headerTitle;
    public String numbers;
    public String title;
    public int icon;
    public String extraText;

    public AppUtils(String numbers, String title, int icon) {
        this.numbers = numbers;
        this.title = title;
        this.icon = icon;
    }

    public static AppUtils createHeader(String headerTitle) {
        AppUtils item = new AppUtils(null, null, 0);
        item.header = true;
        item.headerTitle = headerTitle;
        return item;
    }

    public static AppUtils createDetail(String numbers, String title, int icon, String extraText) {
        AppUtils item = new AppUtils(numbers, title, icon);
        item.extra = true;
        item.extraText = extraText;
        return item;
    }
}
