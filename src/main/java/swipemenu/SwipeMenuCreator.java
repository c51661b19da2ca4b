package swipemenu;

/** Fills the menu of each new row. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
