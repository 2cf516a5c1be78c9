package com.nx.main.service;

public interface ScriptController {
    void setListener(ServiceEventListener listener);
    public int startScript();
    public int stopScript();
}
