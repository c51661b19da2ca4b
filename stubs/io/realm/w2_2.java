package io.realm;

/** Part of the Realm stand-in (see {@link Realm}): the accessors of {@code app.model.Ticket2}. */
public interface w2_2 {
    java.util.Date F0();

    app.model.Guest G();

    boolean L();

    String S();

    String a();

    String d();

    String e();

    String g();

    String m();

    String o();

    boolean r();

    String v2();

    String y();
}
