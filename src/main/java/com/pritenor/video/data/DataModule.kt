/*
 * Registers the data layer's API clients, config collection and repositories in a Kodein container
 * when called with a Kodein.Builder. Each binding pairs the runtime type captured by an anonymous
 * TypeReference with the object that builds the instance. CSingleton bindings hand every lookup
 * the same instance, while CProvider bindings build a new one on each lookup. Factories that take
 * the literal "appContext" receive it as a plain string argument.
 */
package com.pritenor.video.data

import com.github.salomonbrys.kodein.CProvider
import com.github.salomonbrys.kodein.CSingleton
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.TypeReference
import com.pritenor.library.datacollection.datamodule.network.BaseAPIClient
import com.pritenor.video.data.api.APIClient
import com.pritenor.video.data.collections.ConfigCollection
import com.pritenor.video.data.repositories.BusinessRepository
import com.pritenor.video.data.repositories.CollectListRepository
import com.pritenor.video.data.repositories.CommentRepository
import com.pritenor.video.data.repositories.CommunityListRepository
import com.pritenor.video.data.repositories.ConfigRepository
import com.pritenor.video.data.repositories.HistoryRepository
import com.pritenor.video.data.repositories.NewsRepository
import com.pritenor.video.data.repositories.SubscribeRepository
import com.pritenor.video.data.repositories.TabListRepository
import com.pritenor.video.data.repositories.VideoListRepository
import com.pritenor.video.data.repositories.VideoProxyRepository
import com.pritenor.video.data.repositories.VideoRepository

/**
 * Being a (Kodein.Builder) -> Unit, the object can be passed or called wherever a builder function
 * of that type is expected.
 */
object DataModule : (Kodein.Builder) -> Unit {
    override fun invoke(builder: Kodein.Builder) {
        builder.apply {
            // The anonymous subclass of TypeReference exists so the bound type, generics included,
            // can be read at runtime from its generic superclass.
            bind<APIClient>() with CSingleton(object : TypeReference<APIClient>() {}.type, ApiClientFactory("appContext"))
            bind<BaseAPIClient>() with CSingleton(object : TypeReference<BaseAPIClient>() {}.type, BaseAPIClientFactory("appContext"))
            // A bare name such as TabListRepositoryFactory must be a Kotlin object, so one factory
            // instance serves every lookup even though CProvider still asks it for a new
            // repository each time.
            bind<TabListRepository>() with CProvider(object : TypeReference<TabListRepository>() {}.type, TabListRepositoryFactory)
            // VideoRepositoryProvider is constructed once, when this module runs, and the
            // CProvider then reuses that one provider for every lookup.
            bind<VideoRepository>() with CProvider(object : TypeReference<VideoRepository>() {}.type, VideoRepositoryProvider("appContext"))
            bind<CommentRepository>() with CProvider(object : TypeReference<CommentRepository>() {}.type, CommentRepositoryProvider)
            bind<SubscribeRepository>() with CProvider(object : TypeReference<SubscribeRepository>() {}.type, SubscribeRepositoryProvider("appContext"))
            bind<BusinessRepository>() with CProvider(object : TypeReference<BusinessRepository>() {}.type, BusinessRepositoryProvider("appContext"))
            // A singleton, like the two API clients and the proxy repository; the other
            // repositories are provided anew, so switching between them changes how that type is supplied.
            bind<ConfigCollection>() with CSingleton(object : TypeReference<ConfigCollection>() {}.type, ConfigCollectionProvider)
            bind<ConfigRepository>() with CProvider(object : TypeReference<ConfigRepository>() {}.type, ConfigRepositoryProvider("appContext"))
            // Registered as a singleton, so every component that looks up VideoProxyRepository
            // shares one instance and whatever state it holds.
            bind<VideoProxyRepository>() with CSingleton(object : TypeReference<VideoProxyRepository>() {}.type, VideoProxyRepositoryFactory("appContext"))
            bind<HistoryRepository>() with CProvider(object : TypeReference<HistoryRepository>() {}.type, HistoryRepositoryFactory("appContext"))
            bind<VideoListRepository>() with CProvider(object : TypeReference<VideoListRepository>() {}.type, VideoListRepositoryFactory)
            bind<CommunityListRepository>() with CProvider(object : TypeReference<CommunityListRepository>() {}.type, CommunityListRepositoryFactory)
            bind<CollectListRepository>() with CProvider(object : TypeReference<CollectListRepository>() {}.type, CollectListRepositoryFactory)
            bind<NewsRepository>() with CProvider(object : TypeReference<NewsRepository>() {}.type, NewsRepositoryFactory)
        }
    }
}
