/*
 * Records the running build variant in one shared instance, which set creates. Static helpers then
 * read it.
 */
package de.brilevia.app;

public class BuildType {

    static BuildType current;

    public static BuildType getCurrent() {
        // Before set is called, each call returns a new instance with a null type and all flags
        // false.
        if (current == null) return new BuildType(null);
        return current;
    }

    private BuildType(String type)
    {
        this.type =type;
        // A type other than debug, staging or release leaves all three flags false.
        isDev = "debug".equals(type);
        isTest = "staging".equals(type);
        isProd = "release".equals(type);
    }

    public String type;

    public boolean isDev;

    public boolean isTest;

    public boolean isProd;



    public static String getType()
    {
        return getCurrent().type;
    }

    public static boolean isDev()
    {
        return getCurrent().isDev;
    }

    public static boolean isTest()
    {
        return getCurrent().isTest;
    }

    public static boolean isProd()
    {
        return getCurrent().isProd;
    }

    static void set(String type)
    {
        current = new BuildType(type);
    }

}
