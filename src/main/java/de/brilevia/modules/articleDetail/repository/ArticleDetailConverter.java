/*
 * Maps web-service DTOs into the objects the article detail shows. Article_V2 entries become
 * parent articles, picture DTOs become image URLs or PDF remote files, and the HasAw result
 * becomes a flag. The list methods go through F.translateNotNull and pass each element to the
 * single-item convert overloads.
 */
package de.brilevia.modules.articleDetail.repository;

import android.net.Uri;
import android.text.TextUtils;

import de.brilevia.core.F;
import de.brilevia.enums.EParentArticleSource;
import de.brilevia.modules.articleDetail.repository.ws.data.ArticleBildDto;
import de.brilevia.modules.articleDetail.repository.ws.data.HasAwDto;
import de.brilevia.modules.common.repository.data.RemoteFile;
import de.brilevia.modules.common.repository.ws.data.Article_V2;
import de.brilevia.object.ParentArticle;

import java.util.List;

public class ArticleDetailConverter
{
	/**
	 * The same source tag is set on every converted element, so each parent article records
	 * whether it came from a part list or an accessory list.
	 */
	public static List<ParentArticle> convert(List<Article_V2> entities, final EParentArticleSource sourceDescription)
	{
		return F.translateNotNull(entities, sourceDescription, new F.Function2<Article_V2, EParentArticleSource, ParentArticle>()
		{
			@Override
			public ParentArticle perform(Article_V2 entity, EParentArticleSource param2)
			{
				return convert(entity, param2);
			}
		});
	}

	static ParentArticle convert(Article_V2 entity, EParentArticleSource sourceDescription)
	{
		ParentArticle result = new ParentArticle();
		result.partNumber = entity.EArtNr;
		result.partDescription = entity.GenBez;
		result.sourceDescription = sourceDescription;

		result.einspnr = entity.EinspNr;
		result.hKatNr = entity.HKatNr;
		result.genArtNr = entity.GenArtNr;
		result.vknId = entity.VknId;

		return result;
	}

	public static List<String> convertPictures(List<ArticleBildDto> dto)
	{
		return F.translateNotNull(dto, new F.Function<ArticleBildDto, String>()
		{
			@Override
			public String perform(ArticleBildDto param)
			{
				return param.getImageUrl();
			}
		});
	}

	/**
	 * Only the first entry's Out is read; a null or empty list, or a null Out, gives false.
	 */
	public static boolean convertHasAwData(List<HasAwDto> result)
	{
		if(result==null || result.size()<=0)
			return false;
		
		return F.defaultIfNull(result.get(0).Out,false);
	}
	
	public static List<RemoteFile> convertPDFs(List<ArticleBildDto> dto)
	{
		return F.translateNotNull(dto, new F.Function<ArticleBildDto, RemoteFile>()
		{
			@Override
			public RemoteFile perform(ArticleBildDto param)
			{
				return convert(param);
			}
		});
	}

	static RemoteFile convert(final ArticleBildDto param)
	{
		final RemoteFile pdf = new RemoteFile();
		pdf.Title = param.BEZ;
		// The file name is NAME with EXT appended when EXT is non-empty, then URL-decoded; e.g.
		// NAME "doc%20a" and EXT ".pdf" give "doc a.pdf".
		pdf.Name = Uri.decode(TextUtils.isEmpty(param.EXT) ? param.NAME : param.NAME + param.EXT);
		pdf.Url = param.getImageUrl();
		return pdf;

	}
}
