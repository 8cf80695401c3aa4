/*
 * Process-wide holder of SDK session state: init and login flags, the parsed GameConfigBean and
 * the current role and server. One instance is created lazily by getInstance, and every caller
 * then reads and writes the same fields through plain getters and setters.
 */
package com.alnelor.bean;

public class SDKConfig {
    public static final int PLATFORM_TYPE = 3;

    /**
     * Volatile so that the unlocked first null check in getInstance sees a fully built instance.
     */
    private static volatile SDKConfig _instance;

    private boolean _isInited = false;
    private boolean _isLogined = false;
    private GameConfigBean gameConfig = null;
    /**
     * The role and server strings start as "" rather than null, so they can be read before any
     * setter runs.
     */
    private String roleId = "";
    private String serverId = "";
    private String serverName = "";

    private SDKConfig() {
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * keeps two threads arriving together from each creating an instance.
     */
    public static SDKConfig getInstance() {
        if (_instance == null) {
            synchronized (SDKConfig.class) {
                if (_instance == null) {
                    _instance = new SDKConfig();
                }
            }
        }
        return _instance;
    }

    public GameConfigBean getGameConfig() {
        return gameConfig;
    }

    public void setGameConfig(GameConfigBean gameConfig) {
        this.gameConfig = gameConfig;
    }

    public boolean isInited() {
        return _isInited;
    }

    public void setInited(boolean _isInited) {
        this._isInited = _isInited;
    }

    public boolean isLogined() {
        return _isLogined;
    }

    public void setLogined(boolean _isLogined) {
        this._isLogined = _isLogined;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

}
