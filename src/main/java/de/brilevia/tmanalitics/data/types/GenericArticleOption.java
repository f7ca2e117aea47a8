/*
 * One generic article filter choice with an optional count and priority and its selection state.
 */
package de.brilevia.tmanalitics.data.types;

public class GenericArticleOption {
    public Integer Count;
    public Long GenericArticleId;
    public boolean Selected;
    public Integer Priority;
}
