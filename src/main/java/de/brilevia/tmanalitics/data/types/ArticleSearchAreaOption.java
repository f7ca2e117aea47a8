/*
 * One search area choice with an optional hit count and its selection state.
 */
package de.brilevia.tmanalitics.data.types;

public class ArticleSearchAreaOption {
    public Integer Count;
    public boolean Selected;
    public int SearchArea;
}
