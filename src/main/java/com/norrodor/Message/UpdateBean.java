/*
 * Holds a version-check reply; Gson fills Status and Data by these exact field names.
 */
package com.norrodor.Message;

/**
 * 版本检查返回，Status为1时有新版本，Data为版本信息(VersionBean)的Json
 */
public class UpdateBean {

    private int Status;
    private String Data;

    public int getStatus() {
        return Status;
    }

    public String getData() {
        return Data;
    }
}
