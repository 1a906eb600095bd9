-- Schema of the database both programs use (MariaDB 10.11): the tables of the MyBatis-Plus entities
-- (camelCase fields -> snake_case columns), the tables of the mapper SQL, the sequence seq_meeting_id
-- and the Asterisk realtime tables ps_contacts, queues and queue_members.
-- Enum columns hold the enum's @EnumValue code. Safe to load again: every statement is IF NOT EXISTS.
-- Load: mysql -uroot asterisk < 001_asterisk/src/main/resources/schema.sql

-- ---------------------------------------------------------------- users and numbers
CREATE TABLE IF NOT EXISTS um_sip_user (
    id                             BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    number                         VARCHAR(64),
    long_number                    VARCHAR(64),
    device_id                      VARCHAR(64),
    service_password               VARCHAR(64),
    type                           VARCHAR(64),
    user_status                    VARCHAR(64),
    user_right_level               VARCHAR(64),
    simple_business                VARCHAR(1024),
    complex_business               VARCHAR(1024),
    clock_hour                     VARCHAR(8),
    clock_minute                   VARCHAR(8),
    call_out_auth                  VARCHAR(64),
    call_out_restriction           VARCHAR(64),
    call_out_restriction_type      VARCHAR(64),
    forward_call_out_auth          VARCHAR(64),
    call_source_no                 VARCHAR(64),
    replace_old_number             VARCHAR(64),
    replace_old_long_number        VARCHAR(64),
    replace_number_auto_call       VARCHAR(64),
    replace_number_new_number      VARCHAR(64),
    replace_number_new_long_number VARCHAR(64),
    change_number_new_number       VARCHAR(64),
    change_number_auto_call        VARCHAR(64),
    only_service_ring_sequence     VARCHAR(64),
    only_service_keeps_ringing     VARCHAR(64),
    only_service_incoming_call     VARCHAR(64),
    only_service_ringing_interval  VARCHAR(64),
    only_service_trigger_type      VARCHAR(64),
    distinctive_ringing_tone       VARCHAR(64),
    start_device_id                VARCHAR(64),
    KEY idx_um_sip_user_number (number),
    KEY idx_um_sip_user_device_id (device_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS um_local_number (
    id              BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    number          VARCHAR(64),
    typeof          VARCHAR(64),
    accountcode     VARCHAR(64),
    device_protocol VARCHAR(64),
    device_number   VARCHAR(64),
    device_string   VARCHAR(255),
    KEY idx_um_local_number_number (number),
    KEY idx_um_local_number_accountcode (accountcode)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS um_device_id (
    id        BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_id VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS hotline (
    id             BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    number         VARCHAR(64),
    hotline_number VARCHAR(64),
    hotline_type   VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_black_and_white (
    id         BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    number     VARCHAR(64),
    call_type  INT,
    group_type INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS um_sip_user_black (
    id           BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_id    VARCHAR(64),
    black_number VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS um_sip_user_outgoing_call_restriction (
    id                                       BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_id                                VARCHAR(64),
    national_toll_call_duration              INT,
    international_toll_call_duration         INT,
    local_call_duration                      INT,
    national_daily_toll_call_duration        INT,
    international_daily_toll_call_duration   INT,
    local_daily_call_duration                INT,
    international_toll_call_frequency_times  INT,
    international_toll_call_frequency_second INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS um_sip_user_secretary (
    id                  BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_id           VARCHAR(64),
    manager_device_id   VARCHAR(64),
    secretary_device_id VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS um_sip_user_secret (
    id               BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_id        VARCHAR(64),
    type             VARCHAR(64),
    secret_device_id VARCHAR(64),
    manage_device_id VARCHAR(64),
    open_station     VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS um_sip_user_trust (
    id              BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_id       VARCHAR(64),
    trust_device_id VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS um_sip_user_ringing (
    id           BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_id    VARCHAR(64),
    sip_number   VARCHAR(64),
    ringing_type VARCHAR(64),
    trigger_type VARCHAR(64),
    number_1     VARCHAR(64),
    number_2     VARCHAR(64),
    number_3     VARCHAR(64),
    number_4     VARCHAR(64),
    number_5     VARCHAR(64),
    number_6     VARCHAR(64),
    number_7     VARCHAR(64),
    number_8     VARCHAR(64),
    number_9     VARCHAR(64),
    number_10    VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

-- upsert: insert ... on duplicate key update (device_id, terminal_number)
CREATE TABLE IF NOT EXISTS um_sip_user_only_service (
    id                        BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_id                 VARCHAR(64),
    number                    VARCHAR(64),
    terminal_number           VARCHAR(64),
    bound_terminal_attributes VARCHAR(64),
    terminal_priority         VARCHAR(64),
    validity_period           VARCHAR(64),
    UNIQUE KEY uk_um_sip_user_only_service (device_id, terminal_number)
) DEFAULT CHARSET = utf8mb4;

-- upsert: insert ... on duplicate key update (device_id, business_key)
CREATE TABLE IF NOT EXISTS um_user_business_register_state (
    id           BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_id    VARCHAR(64),
    business_key VARCHAR(64),
    register     VARCHAR(64),
    UNIQUE KEY uk_um_user_business_register_state (device_id, business_key)
) DEFAULT CHARSET = utf8mb4;

-- upsert: insert ... on duplicate key update (device_id)
CREATE TABLE IF NOT EXISTS um_user_callback_on_busy_record (
    id              BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_id       VARCHAR(64),
    extern          VARCHAR(64),
    create_datetime DATETIME DEFAULT CURRENT_TIMESTAMP,
    UNIQUE KEY uk_um_user_callback_on_busy_record (device_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS um_user_abbreviated_dialing (
    id                 BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_id          VARCHAR(64),
    abbreviated_number VARCHAR(64),
    user_number        VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS um_outgoing_busy_callback (
    id             BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    number         VARCHAR(64),
    device_id      VARCHAR(64),
    interval_time  INT,
    retry_count    INT,
    operation_time DATETIME,
    create_by      BIGINT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS um_pbx_group_number (
    id                       BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    group_number             INT,
    line_selection_mode      VARCHAR(64),
    trigger_type             VARCHAR(64),
    primary_number_preferred VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS um_pbx_group_config (
    id           BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    group_number VARCHAR(64),
    device_id    VARCHAR(64),
    number       VARCHAR(64),
    number_type  VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS um_sip_user_recording (
    id                  BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_id           VARCHAR(64),
    callee_device_id    VARCHAR(64),
    recording_date      DATETIME,
    recording_time      VARCHAR(64),
    recording_file_name VARCHAR(255),
    recording_file_path VARCHAR(255),
    remark              VARCHAR(255),
    label               VARCHAR(64),
    channel             VARCHAR(128),
    password            VARCHAR(64),
    is_read             TINYINT(1),
    owner_number        VARCHAR(64),
    call_id             VARCHAR(128)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS um_sip_user_forwarding_service (
    id                                             BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_id                                      VARCHAR(64),
    forwarding_unconditional_priority              VARCHAR(64),
    forwarding_unconditional_voice_mailbox_right   VARCHAR(64),
    forwarding_unconditional_voice_mailbox_service VARCHAR(64),
    forwarding_unconditional_voice_mailbox_number  VARCHAR(64),
    forwarding_unconditional_number_right          VARCHAR(64),
    forwarding_unconditional_number_service        VARCHAR(64),
    forwarding_unconditional_forwarding_number     VARCHAR(64),
    forwarding_on_no_reply_priority                VARCHAR(64),
    forwarding_on_no_reply_voice_mailbox_right     VARCHAR(64),
    forwarding_on_no_reply_voice_mailbox_service   VARCHAR(64),
    forwarding_on_no_reply_voice_mailbox_number    VARCHAR(64),
    forwarding_on_no_reply_voice_mailbox_wait_time INT,
    forwarding_on_no_reply_number_right            VARCHAR(64),
    forwarding_on_no_reply_number_service          VARCHAR(64),
    forwarding_on_no_reply_forwarding_number       VARCHAR(64),
    forwarding_on_no_reply_number_wait_time        INT,
    forwarding_on_busy_priority                    VARCHAR(64),
    forwarding_on_busy_voice_mailbox_right         VARCHAR(64),
    forwarding_on_busy_voice_mailbox_service       VARCHAR(64),
    forwarding_on_busy_voice_mailbox_number        VARCHAR(64),
    forwarding_on_busy_number_right                VARCHAR(64),
    forwarding_on_busy_number_service              VARCHAR(64),
    forwarding_on_busy_forwarding_number           VARCHAR(64),
    forwarding_offline_priority                    VARCHAR(64),
    forwarding_offline_voice_mailbox_right         VARCHAR(64),
    forwarding_offline_voice_mailbox_service       VARCHAR(64),
    forwarding_offline_voice_mailbox_number        VARCHAR(64),
    forwarding_offline_number_right                VARCHAR(64),
    forwarding_offline_number_service              VARCHAR(64),
    forwarding_offline_forwarding_number           VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS um_sip_user_call_forward_condition (
    id             BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device_id      VARCHAR(64),
    phone_state    VARCHAR(64),
    specified_num  VARCHAR(64),
    start_time     VARCHAR(64),
    end_time       VARCHAR(64),
    select_week    VARCHAR(64),
    condition_type VARCHAR(64),
    condition_num  VARCHAR(64),
    call_dn        VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS user_data (
    id            BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    accountcode   VARCHAR(64),
    datatype      VARCHAR(64),
    vmnew         TINYINT(1),
    filename      VARCHAR(255),
    callsessionid VARCHAR(128),
    cdruniqueid   VARCHAR(150),
    duration      BIGINT,
    createtime    DATETIME
) DEFAULT CHARSET = utf8mb4;

-- ---------------------------------------------------------------- groups and services
CREATE TABLE IF NOT EXISTS gls_forward_service (
    id                                             BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    forwarding_unconditional_priority              VARCHAR(64),
    forwarding_on_no_reply_priority                VARCHAR(64),
    forwarding_on_busy_priority                    VARCHAR(64),
    forwarding_offline_priority                    VARCHAR(64),
    forwarding_on_no_reply_voice_mailbox_wait_time INT,
    forwarding_on_no_reply_number_wait_time        INT
) DEFAULT CHARSET = utf8mb4;

-- start/end hour, minute, second hold two digits each ("08"): the SQL concatenates them for time_format
CREATE TABLE IF NOT EXISTS gls_hunt_group_time_range (
    id           BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    time_index   INT,
    start_hour   VARCHAR(2),
    start_minute VARCHAR(2),
    start_second VARCHAR(2),
    end_hour     VARCHAR(2),
    end_minute   VARCHAR(2),
    end_second   VARCHAR(2),
    weeks        VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS gls_international_toll_call_barring (
    id                                 BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    maximum_number_of_concurrent_calls BIGINT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS gls_meeting_configuration (
    id              BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    encryption_mode VARCHAR(64),
    join_mode       VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS gs_emergency_call (
    id                        BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    call_source_number        INT,
    calling_number_to_display VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS gs_hunt_group (
    id                            BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    group_number                  INT,
    group_name                    VARCHAR(64),
    access_prefix                 VARCHAR(64),
    sign_in_mode                  VARCHAR(64),
    busy_policy                   VARCHAR(64),
    offline_policy                VARCHAR(64),
    all_quit_policy               VARCHAR(64),
    no_answer_switch              VARCHAR(64),
    switchboard_dn                VARCHAR(64),
    night_service_dn              VARCHAR(64),
    waiting_time_upon_busy        INT,
    ums                           VARCHAR(64),
    redirect_dn                   INT,
    authentication                VARCHAR(64),
    authentication_vms_password   VARCHAR(64),
    waiting_time_group_connection INT,
    ring_type                     VARCHAR(64),
    ring_interval                 INT,
    new_message                   VARCHAR(64),
    old_message                   VARCHAR(64),
    auto_connect                  VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS gs_hunt_group_member (
    id               BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    group_number     INT,
    member_device_id VARCHAR(64),
    member_number    VARCHAR(64),
    locked           VARCHAR(64),
    priority         VARCHAR(64),
    time_index       VARCHAR(64),
    time_priority    VARCHAR(64),
    state            VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS gs_paging_group (
    id                      BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    group_id                INT,
    name                    VARCHAR(64),
    access_prefix           VARCHAR(64),
    multicast_ip_address    VARCHAR(64),
    multicast_port          VARCHAR(64),
    codec                   VARCHAR(64),
    packetization_time      VARCHAR(64),
    payload                 VARCHAR(64),
    intra_office_initiators VARCHAR(64),
    outer_office_initiators VARCHAR(64),
    priority                VARCHAR(64),
    play_prompt_tone        VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS gs_paging_group_initiators (
    id             BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    group_id       INT,
    member_number  INT,
    initiator_type VARCHAR(64),
    number_step    INT,
    count          INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS gs_paging_group_member (
    id            BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    group_id      INT,
    member_type   VARCHAR(64),
    member_number INT,
    paging_type   VARCHAR(64),
    number_step   INT,
    count         INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS gs_soft_console_group (
    id                  BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    group_number        INT,
    night_service_number VARCHAR(64),
    switchboard_number  VARCHAR(64),
    queue_waiting_time  INT,
    access_prefix       VARCHAR(64),
    internal_number     VARCHAR(64),
    external_number     VARCHAR(64),
    busy_policy         VARCHAR(64),
    offline_policy      VARCHAR(64),
    all_quit_policy     VARCHAR(64),
    password            VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS gs_soft_console_group_member (
    id            BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    group_number  VARCHAR(64),
    member_number VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS gs_vms (
    id                        BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    voice_mailbox_number      INT,
    voice_mailbox_type        VARCHAR(64),
    send_fax_code             VARCHAR(64),
    voice_message_access_code VARCHAR(64),
    voice_message_prefix      VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

-- ---------------------------------------------------------------- meetings
CREATE SEQUENCE IF NOT EXISTS seq_meeting_id START WITH 1 INCREMENT BY 1;

CREATE TABLE IF NOT EXISTS ss_instant_meeting_info (
    id                              BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    meeting_id                      VARCHAR(64),
    number                          BIGINT,
    subject                         VARCHAR(255),
    meeting_access_code             VARCHAR(64),
    meeting_status                  VARCHAR(64),
    start_time                      DATETIME,
    end_time                        DATETIME,
    time_remaining                  BIGINT,
    on_going_conference_prompt_tone VARCHAR(64),
    automatically_add_participant   VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS ss_schedule_meeting (
    id                              BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    scheduler                       VARCHAR(64),
    meeting_id                      VARCHAR(64),
    access_code                     VARCHAR(64),
    voice_encryption                VARCHAR(64),
    subject                         VARCHAR(255),
    number_of_participants          INT,
    moderator_password              VARCHAR(64),
    guest_password                  VARCHAR(64),
    start_time                      VARCHAR(64),
    meeting_duration                VARCHAR(64),
    meeting_duration_hour           VARCHAR(64),
    meeting_duration_minute         VARCHAR(64),
    on_going_conference_prompt_tone VARCHAR(64),
    interval_second                 INT,
    automatic_add_participants      VARCHAR(64),
    meeting_status                  VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS ss_schedule_meeting_member (
    id                       BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    meeting_id               VARCHAR(64),
    participant_phone_number VARCHAR(64),
    identity                 VARCHAR(64),
    meeting_status           VARCHAR(64),
    meeting_status_listen    VARCHAR(64),
    meeting_status_speak     VARCHAR(64),
    create_time              DATETIME
) DEFAULT CHARSET = utf8mb4;

-- ---------------------------------------------------------------- system
CREATE TABLE IF NOT EXISTS sm_license_config (
    id                            BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    max_extension_record_num      INT,
    max_extension_register_num    INT,
    max_extension_concurrency_num INT,
    max_meeting_room_num          INT,
    max_meeting_room_people_num   INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_call_log (
    id             BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    caller         VARCHAR(64),
    called         VARCHAR(64),
    business_class VARCHAR(64),
    status         INT,
    remarks        VARCHAR(512),
    call_time      DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_call_log_msg (
    id       BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    remarks  VARCHAR(512),
    logindex VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_config_info (
    id         BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    mode_name  VARCHAR(64),
    mode_value VARCHAR(2048)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_log_switch (
    id     BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    status VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS sys_device (
    id                    INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    device                VARCHAR(64),
    address               VARCHAR(64),
    netmask               VARCHAR(64),
    gateway               VARCHAR(64),
    cmd_restart           VARCHAR(64),
    up_dst                VARCHAR(64),
    up_cpu_state          VARCHAR(64),
    up_slot_number        VARCHAR(64),
    up_ip_addr            VARCHAR(64),
    up_dev_version        VARCHAR(64),
    up_dev_build          VARCHAR(64),
    up_dahdi_number       VARCHAR(64),
    up_dahdi_single_type  VARCHAR(64),
    up_dahdi_single_type1 VARCHAR(64),
    up_dahdi_single_type2 VARCHAR(64),
    up_dahdi_server       VARCHAR(64),
    up_mac                VARCHAR(64),
    up_datetime           VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

-- Asterisk CDR (cdr_adaptive_odbc) with the fields the AGI scripts set through CDR()
CREATE TABLE IF NOT EXISTS cdr (
    id                      BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    calldate                DATETIME,
    start                   DATETIME,
    answer                  DATETIME,
    end                     DATETIME,
    clid                    VARCHAR(80),
    src                     VARCHAR(80),
    dst                     VARCHAR(80),
    dcontext                VARCHAR(80),
    channel                 VARCHAR(80),
    dstchannel              VARCHAR(80),
    lastapp                 VARCHAR(80),
    lastdata                VARCHAR(80),
    duration                INT,
    billsec                 INT,
    disposition             VARCHAR(45),
    amaflags                INT,
    accountcode             VARCHAR(20),
    uniqueid                VARCHAR(150),
    userfield               VARCHAR(255),
    peeraccount             VARCHAR(20),
    linkedid                VARCHAR(150),
    sequence                INT,
    outgoing_trunk_number   VARCHAR(64),
    incoming_trunk_number   VARCHAR(64),
    caller_access_protocol  VARCHAR(64),
    callee_access_protocol  VARCHAR(64),
    caller_access_signaling VARCHAR(64),
    callee_access_signaling VARCHAR(64),
    call_attribute          VARCHAR(64),
    call_type               VARCHAR(64),
    trunk_caller_num        VARCHAR(64),
    KEY idx_cdr_src (src)
) DEFAULT CHARSET = utf8mb4;

-- ---------------------------------------------------------------- trunks and routing
CREATE TABLE IF NOT EXISTS tm_automatic_menu (
    menu_id         BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    parent_id       BIGINT,
    menu_type       VARCHAR(64),
    digit           VARCHAR(64),
    times           INT,
    timeout         INT,
    resource_class  VARCHAR(255),
    continue_number TINYINT(1),
    default_number  VARCHAR(64),
    console_number  BIGINT,
    extension_mode  VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_time_segment (
    id                 BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    time_segment_index VARCHAR(64),
    time_segment_type  VARCHAR(64),
    start_time         VARCHAR(64),
    end_time           VARCHAR(64),
    start_day          VARCHAR(64),
    end_day            VARCHAR(64),
    start_month        VARCHAR(64),
    end_month          VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_call_time_limit_index (
    id   BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    time VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_number_mapping (
    id              BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    internal_number VARCHAR(64),
    external_number VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_rerouting_configuration (
    id                          BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    office_route_selection_code INT,
    office_routeid              INT,
    callsourceno                INT,
    routeno                     INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_bearer_trunk_configuration (
    id                             BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    call_source_no                 BIGINT,
    office_route_i_d               BIGINT,
    calledprefix                   VARCHAR(64),
    the_protocol_or_signaling_used VARCHAR(64),
    listen_peer_ringback           VARCHAR(64),
    calling_number_change          VARCHAR(64),
    called_number_change           VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_call_source (
    id               BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    call_source_no   VARCHAR(64),
    register_groupid VARCHAR(64),
    areadn           VARCHAR(64),
    reroute_code     VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_callee_prefix_configuration (
    id                                   BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    prefix                               VARCHAR(64),
    prefix_type                          VARCHAR(64),
    service_type                         VARCHAR(64),
    call_property                        VARCHAR(64),
    office_route_selection_code          INT,
    minimum_number_length                INT,
    maximum_number_length                INT,
    calling_number_change                VARCHAR(64),
    calling_number_mapping               VARCHAR(64),
    called_number_change                 VARCHAR(64),
    called_number_mapping                VARCHAR(64),
    display_long_calling_number          VARCHAR(64),
    soft_console_group_id                INT,
    waiting_duration                     INT,
    script_name                          VARCHAR(255),
    pstn_access                          VARCHAR(64),
    associate_paging_group               VARCHAR(64),
    vu_loop                              VARCHAR(64),
    vu_loop_size                         VARCHAR(64),
    vu_outgoing_right                    VARCHAR(64),
    registration_group_id                INT,
    paging_group_id                      INT,
    hunt_group_id                        INT,
    password_call_limit                  VARCHAR(64),
    user_called_number_type              VARCHAR(64),
    user_calling_number_type             VARCHAR(64),
    change_the_trunk_called_number_type  VARCHAR(64),
    trunk_called_number_type             VARCHAR(64),
    change_the_trunk_calling_number_type VARCHAR(64),
    trunk_calling_number_type            VARCHAR(64),
    level32_customized_rights            VARCHAR(64),
    call_source_no                       VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_caller_called_prefix_routing_conf (
    id                          BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    caller_prefix               VARCHAR(64),
    called_prefix               VARCHAR(64),
    call_property               VARCHAR(64),
    calling_number_change       VARCHAR(64),
    called_number_change        VARCHAR(64),
    office_route_selection_code INT,
    calling_number_mapping      VARCHAR(64),
    display_long_calling_number VARCHAR(64),
    called_number_mapping       VARCHAR(64),
    minimum_number_length       INT,
    maximum_number_length       INT,
    user_called_number_type     VARCHAR(64),
    user_calling_number_type    VARCHAR(64),
    change_trunk_called_type    VARCHAR(64),
    trunk_called_type           VARCHAR(64),
    change_trunk_callee_type    VARCHAR(64),
    trunk_callee_type           VARCHAR(64),
    customized_rights           VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_caller_prefix_configuration (
    id                    BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    prefix                VARCHAR(64),
    prefix_type           VARCHAR(64),
    trunk_group_no        VARCHAR(64),
    calling_number_change VARCHAR(64),
    called_number_change  VARCHAR(64),
    call_source_no        VARCHAR(64),
    outgoing_right        VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_config_at0 (
    id                     BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    slot                   VARCHAR(64),
    port                   VARCHAR(255),
    office_route_id        VARCHAR(64),
    call_source_no         VARCHAR(64),
    select_line_mode       VARCHAR(64),
    default_callee_number1 VARCHAR(64),
    default_callee_number2 VARCHAR(64),
    private_number         VARCHAR(64),
    type                   VARCHAR(64),
    group_config           VARCHAR(64),
    delete_sharp           TINYINT(1)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_config_pra_qsig (
    id              BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    link            INT,
    slot            VARCHAR(64),
    port            VARCHAR(64),
    position        VARCHAR(64),
    link_time       VARCHAR(64),
    send_restart    VARCHAR(64),
    crc             VARCHAR(64),
    trunk_direction VARCHAR(64),
    type            VARCHAR(64),
    office_route_id VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_pra_qsig_expert_config (
    id               BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    office_route_id  VARCHAR(64),
    trunk_direction  VARCHAR(64),
    select_line_mode VARCHAR(64),
    callee_type      VARCHAR(64),
    default_callee1  VARCHAR(64),
    default_callee2  VARCHAR(64),
    call_source_no   VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_config_r2_point (
    id              INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    slot            VARCHAR(64),
    trunk_direction VARCHAR(64),
    office_route_id VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_config_r2_point_expert (
    id                                INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    trunk_occupy_point                VARCHAR(64),
    select_mode                       VARCHAR(64),
    request_caller                    TINYINT(1),
    request_caller_trunk_occupy_point VARCHAR(64),
    default_callee1                   VARCHAR(64),
    default_callee2                   VARCHAR(64),
    support_double_answer             TINYINT(1),
    call_source_no                    VARCHAR(64),
    office_route_id                   VARCHAR(64),
    trunk_direction                   VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_config_ss7 (
    id                     INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    link                   INT,
    slot                   VARCHAR(64),
    port                   VARCHAR(64),
    signalling_type        VARCHAR(64),
    start_cic              VARCHAR(64),
    crc                    VARCHAR(64),
    trunk_direction        VARCHAR(64),
    office_route_id        VARCHAR(64),
    point_signalling_index VARCHAR(64),
    echocancel             VARCHAR(64),
    language               VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_config_ss7_expert (
    id               INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    select_mode      VARCHAR(64),
    cic_change_type  VARCHAR(64),
    cic_change_value VARCHAR(64),
    request_caller   TINYINT(1),
    default_callee1  VARCHAR(64),
    default_callee2  VARCHAR(64),
    callee_type      VARCHAR(64),
    caller_type      VARCHAR(64),
    call_source_no   VARCHAR(64),
    office_route_id  VARCHAR(64),
    trunk_direction  VARCHAR(64),
    signalling_type  VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_config_sip (
    id                             INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    peer_domain                    VARCHAR(64),
    subscribe                      VARCHAR(64),
    distinctive_ringing            VARCHAR(64),
    peer_ip                        VARCHAR(64),
    peer_signal_port               INT,
    play_call_hold_tone            VARCHAR(64),
    office_route_id                VARCHAR(64),
    active_standby_mode            VARCHAR(64),
    max_restricted_calls           INT,
    default_subscription_expire    INT,
    internal_external_line_display VARCHAR(64),
    protocol_type                  VARCHAR(64),
    tls_authentication_mode        VARCHAR(64),
    local_signal_port              INT,
    call_source_no                 VARCHAR(64),
    office_route_selection_code    VARCHAR(64),
    trunk_circuits                 INT,
    heartbeat_switch               VARCHAR(64),
    heartbeat_interval             INT,
    heartbeat_maximum_failed_times INT,
    default_called_number_1        VARCHAR(64),
    default_called_number_2        VARCHAR(64),
    calling_number_change          VARCHAR(64),
    shield_tone                    VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_failure_processing_index (
    id                                     BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    failure_processing_index               INT,
    rerouting_policy_upon_failure          VARCHAR(64),
    selection_node_of_standby_office_route VARCHAR(64),
    called_number_change                   VARCHAR(64),
    called_number_reanalysis               VARCHAR(64),
    calling_number_change                  VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_group_config (
    id                         BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    trunk_group_no             BIGINT,
    foreign_table_id           INT,
    transmission_protocol_type VARCHAR(64),
    direction                  VARCHAR(64),
    calling_number_change      VARCHAR(64),
    called_number_change       VARCHAR(64),
    outgoing_right             VARCHAR(64),
    domain_type                VARCHAR(64),
    right_level                VARCHAR(64),
    barge_forced_release_allow VARCHAR(64),
    error_code_returned        VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_number_change_index (
    id                  BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    number_change_index INT,
    change_type         VARCHAR(64),
    number_length       INT,
    starting_position   INT,
    length              INT,
    new_number          VARCHAR(64),
    number_type         VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_office_route (
    id                            BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    office_route_id               INT,
    office_route_selection_code   VARCHAR(64),
    office_route_selection_policy VARCHAR(64),
    policy_value                  VARCHAR(64),
    media_stream_encryption       VARCHAR(64),
    count_concurrent_calls        VARCHAR(64),
    dpx                           VARCHAR(64),
    voice_encoding_type           VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS tm_office_route_selection_code (
    id                          BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    office_route_selection_code INT,
    policy                      VARCHAR(64),
    two_stage_dialing_tone      VARCHAR(64),
    failure_processing_idx      VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

-- ---------------------------------------------------------------- Asterisk realtime (res_config_odbc)
-- yes/no options are VARCHAR here (Asterisk's own schema uses an ENUM of yes/no words)
CREATE TABLE IF NOT EXISTS ps_contacts (
    id                   VARCHAR(255) NOT NULL PRIMARY KEY,
    uri                  VARCHAR(511),
    expiration_time      BIGINT,
    qualify_frequency    INT,
    outbound_proxy       VARCHAR(255),
    path                 TEXT,
    user_agent           VARCHAR(255),
    qualify_timeout      DOUBLE,
    reg_server           VARCHAR(255),
    authenticate_qualify VARCHAR(8),
    via_addr             VARCHAR(40),
    via_port             INT,
    call_id              VARCHAR(255),
    endpoint             VARCHAR(255),
    prune_on_boot        VARCHAR(8),
    KEY idx_ps_contacts_endpoint (endpoint)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS queues (
    name                        VARCHAR(128) NOT NULL PRIMARY KEY,
    musiconhold                 VARCHAR(128),
    announce                    VARCHAR(128),
    context                     VARCHAR(128),
    timeout                     INT,
    ringinuse                   VARCHAR(8),
    setinterfacevar             VARCHAR(8),
    setqueuevar                 VARCHAR(8),
    setqueueentryvar            VARCHAR(8),
    monitor_format              VARCHAR(8),
    membermacro                 VARCHAR(512),
    membergosub                 VARCHAR(512),
    queue_youarenext            VARCHAR(128),
    queue_thereare              VARCHAR(128),
    queue_callswaiting          VARCHAR(128),
    queue_quantity1             VARCHAR(128),
    queue_quantity2             VARCHAR(128),
    queue_holdtime              VARCHAR(128),
    queue_minutes               VARCHAR(128),
    queue_minute                VARCHAR(128),
    queue_seconds               VARCHAR(128),
    queue_thankyou              VARCHAR(128),
    queue_callerannounce        VARCHAR(128),
    queue_reporthold            VARCHAR(128),
    announce_frequency          INT,
    announce_to_first_user      VARCHAR(8),
    min_announce_frequency      INT,
    announce_round_seconds      INT,
    announce_holdtime           VARCHAR(128),
    announce_position           VARCHAR(128),
    announce_position_limit     INT,
    periodic_announce           VARCHAR(50),
    periodic_announce_frequency INT,
    relative_periodic_announce  VARCHAR(8),
    random_periodic_announce    VARCHAR(8),
    retry                       INT,
    wrapuptime                  INT,
    penaltymemberslimit         INT,
    autofill                    VARCHAR(8),
    monitor_type                VARCHAR(128),
    autopause                   VARCHAR(8),
    autopausedelay              INT,
    autopausebusy               VARCHAR(8),
    autopauseunavail            VARCHAR(8),
    maxlen                      INT,
    servicelevel                INT,
    strategy                    VARCHAR(16),
    joinempty                   VARCHAR(128),
    leavewhenempty              VARCHAR(128),
    reportholdtime              VARCHAR(8),
    memberdelay                 INT,
    weight                      INT,
    timeoutrestart              VARCHAR(8),
    defaultrule                 VARCHAR(128),
    timeoutpriority             VARCHAR(128)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS queue_members (
    queue_name      VARCHAR(80) NOT NULL,
    interface       VARCHAR(80) NOT NULL,
    membername      VARCHAR(80),
    state_interface VARCHAR(80),
    penalty         INT,
    paused          INT,
    uniqueid        INT NOT NULL AUTO_INCREMENT,
    wrapuptime      INT,
    PRIMARY KEY (queue_name, interface),
    UNIQUE KEY uk_queue_members_uniqueid (uniqueid)
) DEFAULT CHARSET = utf8mb4;
