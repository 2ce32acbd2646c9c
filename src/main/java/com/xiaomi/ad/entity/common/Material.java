/*
 * Ad material parsed from JSON through fromJson; instances come from there because both
 * constructors are private. A Material holds an id, extra text, a title wrapped in a StringHolder,
 * a static/dynamic type code and a list of MaterialItem entries. Each item describes an app with
 * package data, tags, categories and download URLs. Collection getters go through CollectionUtils
 * or ListUtils instead of returning the fields directly, and setters let callers replace extra,
 * tags, categories, tag lists or a URL's local path after parsing.
 */
package com.xiaomi.ad.entity.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.xiaomi.ad.entity.base.JsonEntity;
import com.xiaomi.ad.entity.util.GsonUtils;
import com.xiaomi.ad.entity.util.ListUtils;
import com.xiaomi.ad.internal.common.util.CollectionUtils;

import java.util.List;

public class Material extends JsonEntity {
	private static final double VERSION = 1;
	private static final String TAG = "Material";
	/**
	 * Type codes for the type field; any other value makes both isStatic and isDynamic false, and
	 * a missing type reads as 0, which counts as static.
	 */
	private static final int TYPE_STATIC = 0;
	private static final int TYPE_DYNAMIC = 1;

	@Expose
	private long materialId;

	@Expose
	@SerializedName(value = "ex")
	private String extra;

	@Expose
	private StringHolder titleHolder;

	@Expose
	private int type;

	@Expose
	private List<MaterialItem> items;
	@Expose
	private List<String> tags;

	private Material() {
	}

	public static final Material fromJson(String s) {
		return GsonUtils.fromJson(Material.class, s, TAG);
	}

	public long getMaterialId() {
		return this.materialId;
	}

	public MaterialItem getItemAt(int i) {
		return CollectionUtils.elementAt(this.items, i);
	}

	public void setExtra(String s) {
		extra = s;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public String getExtra() {
		return extra;
	}

	public String getTitle() {
		// The title is nested in a holder object; an absent holder yields null.
		return this.titleHolder != null ? this.titleHolder.value : null;
	}

	public List<MaterialItem> getItems() {
		return CollectionUtils.asList(items);
	}

	public int getItemCount() {
		return CollectionUtils.size(items);
	}

	public List<String> getTags() {
		return ListUtils.asList(tags);
	}

	@Override
	protected String getTypeName() {
		return TAG;
	}

	public boolean isStatic() {
		return type == TYPE_STATIC;
	}

	public boolean isDynamic() {
		return type == TYPE_DYNAMIC;
	}

	/**
	 * A plain class, not a JsonEntity, so it has no toJson of its own and is serialized only as
	 * part of its Material; Gson fills it through the private no-argument constructor.
	 */
	public static class MaterialItem {
		@Expose
		private long id;

		@Expose
		private String name;

		@Expose
		@SerializedName(value = "desc")
		private String description;

		@Expose
		private String iconUrl;

		@Expose
		private String appId;

		@Expose
		@SerializedName(value = "packageName")
		private String packageName;

		@Expose
		private String versionName;

		@Expose
		private StringHolder titleHolder;

		@Expose
		private List<String> tagList;

		@Expose
		private List<String> categories;

		@Expose
		@SerializedName(value = "urls")
		private List<DownloadUrl> urls;

		private MaterialItem() {
		}

		public long getId() {
			return id;
		}

		public DownloadUrl getUrlAt(int i) {
			return CollectionUtils.elementAt(urls, i);
		}

		public void setTagList(List<String> tagList) {
			this.tagList = tagList;
		}

		public String getName() {
			return name;
		}

		public void setCategories(List<String> categories) {
			this.categories = categories;
		}

		public String getDescription() {
			return description;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		/**
		 * appId becomes PackageInfo's name; the item's own name field is not used.
		 */
		public PackageInfo toPackageInfo() {
			return new PackageInfo(this.packageName, this.appId);
		}

		public String getVersionName() {
			return versionName;
		}

		public String getTitle() {
			return this.titleHolder != null ? this.titleHolder.value : null;
		}

		public List<String> getTagList() {
			return ListUtils.asList(tagList);
		}

		public List<String> getCategories() {
			return ListUtils.asList(categories);
		}

		public List<DownloadUrl> getUrls() {
			return CollectionUtils.asList(urls);
		}

		public int getUrlCount() {
			return CollectionUtils.size(urls);
		}

		public static class PackageInfo {
			private final String packageName;
			private final String name;

			/**
			 * Private, so PackageInfo values are built only by toPackageInfo or other code inside
			 * Material.
			 */
			private PackageInfo(String packageName, String name) {
				this.packageName = packageName;
				this.name = name;
			}

			public String getPackageName() {
				return packageName;
			}

			public String getName() {
				return name;
			}
		}

		public static class DownloadUrl {
			@Expose
			private String url;

			@Expose
			@SerializedName(value = "digest")
			private String digest;

			@Expose
			private String localPath;

			private DownloadUrl() {
			}

			public String getUrl() {
				return url;
			}

			public void setLocalPath(String path) {
				this.localPath = path;
			}

			public String getDigest() {
				return digest;
			}

			public String getLocalPath() {
				return localPath;
			}
		}
	}
}
