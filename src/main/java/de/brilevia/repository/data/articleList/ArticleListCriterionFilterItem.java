/*
 * Builds a two-level filter tree from search criteria. The public constructor turns a
 * CriteriaGroup into a group node and maps each of its Criterion entries into a child node through
 * the private constructor. original holds the CriteriaGroup for a group node and a
 * SelectedCriterion for a child. getSelectedCriterias later walks the groups and collects the
 * originals of the checked children, which is how a filter choice is turned back into request
 * data.
 */
package de.brilevia.repository.data.articleList;

import de.brilevia.core.F;
import de.brilevia.object.parts.uni.CriteriaGroup;
import de.brilevia.object.parts.uni.Criterion;
import de.brilevia.object.parts.uni.SelectedCriterion;
import de.brilevia.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArticleListCriterionFilterItem implements ArticleListGroupFilterItem<ArticleListGroupFilterItem> {

	public String id;
	public String name;
	public String rawValue;

	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getRawValue() {
		return rawValue;
	}


	public boolean checked;

	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Integer getArticleCount() {
		return ArticleCount;
	}

	List<ArticleListGroupFilterItem> items;

	@Override
	public List<ArticleListGroupFilterItem> getItems() {
		return items;
	}

	@Override
	public void setItems(List<ArticleListGroupFilterItem> items) {
		this.items = items;
	}

	boolean expanded;

	@Override
	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int nr;

	public int getNr() {
		return nr;
	}

	public String groupName;

	@Override
	public String getGroupName() {
		return groupName;
	}

	/**
	 * Type depends on which constructor ran; getSelectedCriterias relies on children holding a
	 * SelectedCriterion here.
	 */
	public Object original;

	/**
	 * Group nodes start unchecked and keep rawValue, ArticleCount and Key unset.
	 */
	public ArticleListCriterionFilterItem(CriteriaGroup group) {
		id = F.toString(group.Key);
		name = group.Bezeichnung;
		checked = false;
		// Each criterion of the group becomes a child node built by the private constructor below.
		items = F.translateNotNull(group.Criteria, new F.Function<Criterion, ArticleListGroupFilterItem>() {
            @Override
            public ArticleListGroupFilterItem perform(Criterion criterion) {
                return new ArticleListCriterionFilterItem(criterion);
            }
        });
        original = group;
	}

	private ArticleListCriterionFilterItem(Criterion criterion) {

		id = criterion.KritBez;
        // Joins value and unit with a space and trims the result, so value "12" and unit "V" give
        // "12 V".
        name = Utils.join(Arrays.asList(criterion.KritVal,criterion.KritUnit)," ").trim();
        rawValue = criterion.KritVal;
        // Children take their checked state and count from the criterion, so preselected criteria
        // show as checked.
        checked = criterion.Checked;
        ArticleCount = criterion.ArticleCount;
        original = SelectedCriterion.fromICriterion(criterion);
        Key = Criterion.getKey(criterion);
	}

	public Integer ArticleCount;
	public String Key;

	/**
	 * Returns null for a null or empty input, and an empty list when groups exist but none of
	 * their children is checked.
	 */
	public static List<SelectedCriterion> getSelectedCriterias(List<ArticleListCriterionFilterItem> groups) {

		List<SelectedCriterion> criterions = new ArrayList<SelectedCriterion>();

		if(!F.nullOrEmpty(groups)) {

			for(ArticleListCriterionFilterItem group: groups) {

				// Groups without items are skipped.
				if(group.getItems()!=null) {
					for(ArticleListGroupFilterItem criterion: group.getItems()) {
						if(criterion.isChecked()) {
							// The casts assume every child was built by the private constructor; a
							// child of another class would throw ClassCastException.
							criterions.add((SelectedCriterion) ((ArticleListCriterionFilterItem)criterion).original);
						}
					}
				}
			}
		}
		else {
			criterions = null;
		}

		return criterions;
	}


}
