/*
 * One article criterion; OrCriteria nests alternative criteria of the same type, so criteria form
 * a tree.
 */
package de.brilevia.tmanalitics.data.types;

import java.util.List;

public class ArticleCriterion {
    public String Description;
    public Integer Number;
    public String ValueRaw;
    public List<ArticleCriterion> OrCriteria;
}
