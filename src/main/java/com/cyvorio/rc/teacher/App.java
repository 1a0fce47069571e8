/*
 * Sets up the application at startup. It installs the error map, registers each service object
 * under the name that getSystemService lookups use, and builds the scene table. Each SCENES class
 * is keyed by its Scene annotation value and mapped to its class name, and the scene manager is
 * registered last under scene_svs. getUIFragmentHelper gives every UI fragment a new
 * UIFragmentHelper.
 */
package com.cyvorio.rc.teacher;

import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.enmodule.playnative.homework.dictation.EnShootFragment;
import com.cyvorio.rc.teacher.modules.main.MainFragment;
import com.cyvorio.rc.teacher.modules.main.WebFragment;
import com.cyvorio.rc.teacher.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.CreateNoticeFragment;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.DetailNotificationFragment;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.DetailOraiWorkFragment;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.DetailResearchFragment;
import com.cyvorio.rc.teacher.modules.schoolservice.homeschool.MainClassesFragment;
import com.cyvorio.rc.teacher.modules.services.loginregist.LoginServiceImpl;
import com.cyvorio.rc.teacher.modules.services.permission.BoxPermissionServiceImpl;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkService;
import com.cyvorio.rc.teacher.modules.services.assign.HomeworkServiceImpl;
import com.cyvorio.rc.teacher.modules.services.config.OnlineConfigService;
import com.cyvorio.rc.teacher.modules.services.config.OnlineConfigServiceImpl;
import com.cyvorio.rc.teacher.modules.services.audio.AudioServiceImpl;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.im.IMService;
import com.cyvorio.rc.teacher.modules.services.redPoint.RedPointService;
import com.cyvorio.rc.teacher.modules.services.appaction.AppActionService;
import com.cyvorio.rc.teacher.modules.services.appaction.AppActionServiceImp;
import com.cyvorio.rc.teacher.modules.services.update.UpdateService;
import com.cyvorio.rc.teacher.modules.services.update.UpdateServiceImpl;
import com.cyvorio.rc.teacher.modules.utils.BoxErrorMap;
import com.cyvorio.rc.teacher.widgets.keyboard.VoxEvalServiceImpl;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.servcie.action.ActionServiceImpl;
import com.solsabex.framework.servcie.action.IOHandlerServiceImpl;
import com.solsabex.framework.servcie.debug.DebugServiceImpl;
import com.solsabex.framework.servcie.event.EventChainServiceImpl;
import com.solsabex.framework.servcie.network.NetworkObserverImpl;
import com.solsabex.framework.servcie.web.WebEventServiceImpl;
import com.solsabex.framework.servcie.navigate.UIHelperService;
import com.solsabex.framework.servcie.navigate.impl.SceneManageImpl;
import com.solsabex.framework.service.audio.PlayerBusServiceImpl;
import com.solsabex.framework.utils.BaseApp;

import java.util.HashMap;

/**
 * Creates the app's services, answers getSystemService for each of their names and registers
 * the scenes.
 */
public class App extends BaseApp implements UIHelperService {

    /**
     * A screen that is opened by scene name has to be listed here. A class without a Scene
     * annotation makes onCreate throw a NullPointerException when it reads value().
     */
    private static final Class<?>[] SCENES = {MainFragment.class, EnShootFragment.class, WebFragment.class,
            MainClassesFragment.class, DetailNotificationFragment.class, DetailResearchFragment.class, DetailOraiWorkFragment.class,
            CreateNoticeFragment.class};

    @Override
    public void onCreate() {
        super.onCreate();
        ErrorManager.getErrorManager().setErrorMap(new BoxErrorMap());
        registerService(UpdateService.SERVICE_NAME, new UpdateServiceImpl());
        registerService(AppActionService.SERVICE_NAME, new AppActionServiceImp());
        // Several names are literal strings, not constants, and must match exactly what callers
        // pass to getSystemService; for example, MainActivity asks for service_permission.
        registerService("srv_action", new ActionServiceImpl(this));
        registerService("srv_event_chain", new EventChainServiceImpl());
        registerService("srv_web_event", new WebEventServiceImpl());
        registerService("srv_network", new NetworkObserverImpl());
        registerService("debug_service", new DebugServiceImpl(this));
        registerService("srv_vox_eval", new VoxEvalServiceImpl());
        registerService("com.knownbox.wb.teacher_login_service", new LoginServiceImpl());
        // The IO handler receives the same name it is registered under.
        registerService("srv_io_handler", new IOHandlerServiceImpl("srv_io_handler"));
        registerService("service_permission", new BoxPermissionServiceImpl());
        registerService(HomeworkService.SERVICE_NAME, new HomeworkServiceImpl());
        registerService(OnlineConfigService.SERVICE_NAME, new OnlineConfigServiceImpl());
        registerService("srv_bg_audio", new AudioServiceImpl(this));
        registerService("player_bus", new PlayerBusServiceImpl());
        registerService("service_share", new ShareService());
        registerService("com.cyvorio.redpoint", new RedPointService());
        registerService("service_im", new IMService());
        registerService("com.cyvorio.service.upload_qiniu", new UploadService());

        // Scenes are registered as a map from scene name to class name; if two classes share a
        // Scene value, the later one in SCENES replaces the earlier.
        SceneManageImpl sceneManager = new SceneManageImpl();
        HashMap<String, String> scenes = new HashMap<String, String>();
        for (Class<?> scene : SCENES) {
            scenes.put(scene.getAnnotation(Scene.class).value(), scene.getName());
        }
        sceneManager.registerScenes(scenes);
        // Registered only after the map is filled, so scene_svs is complete as soon as it can be
        // looked up.
        registerService("scene_svs", sceneManager);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BaseUIFragmentHelper> T getUIFragmentHelper(BaseFragment fragment) {
        // The cast is unchecked, so a caller must expect UIFragmentHelper or one of its
        // supertypes, or its own cast fails.
        return (T) new UIFragmentHelper((BaseUIFragment<?>) fragment);
    }
}
