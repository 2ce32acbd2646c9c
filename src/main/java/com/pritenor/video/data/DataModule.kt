package com.pritenor.video.data

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.ap
import com.github.salomonbrys.kodein.k
import com.github.salomonbrys.kodein.m

/**
 * Written as a function of Kodein.Builder, so it can be passed wherever a builder block is
 * expected.
 */
object DataModule : (Kodein.Builder) -> Unit {
    override fun invoke(builder: Kodein.Builder) {
        builder.apply {
            // Factories taking "appContext" receive that name as a string; the rest are passed as
            // objects.
            bind<ApiClientFactory.ApiClient>() with m(object : ap<ApiClientFactory.ApiClient>() {}.b(), ApiClientFactory("appContext"))
            bind<BaseAPIClientFactory.BaseAPIClient>() with m(object : ap<BaseAPIClientFactory.BaseAPIClient>() {}.b(), BaseAPIClientFactory("appContext"))
            bind<TabListRepositoryFactory.TabListRepository>() with k(object : ap<TabListRepositoryFactory.TabListRepository>() {}.b(), TabListRepositoryFactory)
            bind<VideoRepositoryProvider.VideoRepository>() with k(object : ap<VideoRepositoryProvider.VideoRepository>() {}.b(), VideoRepositoryProvider("appContext"))
            bind<CommentRepositoryProvider.CommentRepository>() with k(object : ap<CommentRepositoryProvider.CommentRepository>() {}.b(), CommentRepositoryProvider)
            bind<SubscribeRepositoryProvider.SubscribeRepository>() with k(object : ap<SubscribeRepositoryProvider.SubscribeRepository>() {}.b(), SubscribeRepositoryProvider("appContext"))
            bind<BusinessRepositoryProvider.BusinessRepository>() with k(object : ap<BusinessRepositoryProvider.BusinessRepository>() {}.b(), BusinessRepositoryProvider("appContext"))
            // Bound with m, like the two API clients and the proxy repository; the other
            // repositories use k, so switching between them changes how that type is supplied.
            bind<ConfigCollectionProvider.ConfigCollection>() with m(object : ap<ConfigCollectionProvider.ConfigCollection>() {}.b(), ConfigCollectionProvider)
            bind<ConfigRepositoryProvider.ConfigRepository>() with k(object : ap<ConfigRepositoryProvider.ConfigRepository>() {}.b(), ConfigRepositoryProvider("appContext"))
            // This VideoRepository is a different nested type from
            // VideoRepositoryProvider.VideoRepository, so the two bindings do not clash.
            bind<VideoProxyRepositoryFactory.VideoRepository>() with m(object : ap<VideoProxyRepositoryFactory.VideoRepository>() {}.b(), VideoProxyRepositoryFactory("appContext"))
            bind<HistoryRepositoryFactory.HistoryRepository>() with k(object : ap<HistoryRepositoryFactory.HistoryRepository>() {}.b(), HistoryRepositoryFactory("appContext"))
            bind<VideoListRepositoryFactory.VideoListRepository>() with k(object : ap<VideoListRepositoryFactory.VideoListRepository>() {}.b(), VideoListRepositoryFactory)
            bind<CommunityListRepositoryFactory.CommunityListRepository>() with k(object : ap<CommunityListRepositoryFactory.CommunityListRepository>() {}.b(), CommunityListRepositoryFactory)
            bind<CollectListRepositoryFactory.CollectListRepository>() with k(object : ap<CollectListRepositoryFactory.CollectListRepository>() {}.b(), CollectListRepositoryFactory)
            bind<NewsRepositoryFactory.NewsRepository>() with k(object : ap<NewsRepositoryFactory.NewsRepository>() {}.b(), NewsRepositoryFactory)
        }
    }
}
