package core;

/** One row of the event's stats list: a section header, or numbers with a title, an icon and maybe extra text. */
public class StatItem {

    public boolean header;
    public boolean extra;
    public String headerTitle;
    public String numbers;
    public String title;
    public int icon;
    public String extraText;

    public StatItem(String numbers, String title, int icon) {
        this.numbers = numbers;
        this.title = title;
        this.icon = icon;
    }

    public static StatItem createHeader(String headerTitle) {
        StatItem item = new StatItem(null, null, 0);
        item.header = true;
        item.headerTitle = headerTitle;
        return item;
    }

    public static StatItem createDetail(String numbers, String title, int icon, String extraText) {
        StatItem item = new StatItem(numbers, title, icon);
        item.extra = true;
        item.extraText = extraText;
        return item;
    }
}
