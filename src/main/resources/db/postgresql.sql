-- Schema of the example application and of the framework's own tables (PostgreSQL).
set client_min_messages = warning;

create sequence if not exists pk_sequence;

-- Sequences kept in a table (sequence.TableSequenceManager)
create table if not exists sequences (
    id bigint not null primary key,
    sequence varchar(60) not null unique,
    next_value bigint not null,
    cache integer not null,
    max_value bigint,
    next_range_min_value bigint,
    next_range_max_value bigint
);

-- Example application
create sequence if not exists customers_seq;
create table if not exists customers (
    id bigint not null primary key,
    name varchar(60) not null,
    cpf varchar(14),
    city varchar(40),
    active char(1),
    credit numeric(12,2),
    created_date date
);
-- DomCpf keeps the CPF as shown, 999.999.999-99 (older databases had 11 characters)
alter table customers alter column cpf type varchar(14);

-- Framework tables named by its own SQL: ticket sessions and users (auth.AdsrtSession, AdsrtUser),
-- access control (AdsrtUser.hasAccessTo/hasAccessToService, BaseRuntime.userHasRole), preferences
-- (PreferencesTableConfigHandler, BaseRuntime.getUserPreference), entity DML logs (Entity,
-- BaseRuntime.getNodeName) and the request log of t2.log.TableLogger (LOG connection, LOG_SEQUENCE).
create table if not exists usuarios (
    id bigint not null primary key,
    login varchar(60) not null,
    nome_completo varchar(120),
    e_mail varchar(120),
    super_usuario char(1),
    pessoa_id bigint,
    ativo char(1)
);
create table if not exists bilhetes_entrada (
    codigo varchar(64) not null primary key,
    usuario_id bigint not null,
    ultima_entrada timestamp
);
create table if not exists funcoes_sistemas (
    id bigint not null primary key,
    funcao_sistema varchar(60) not null
);
create table if not exists funcoes_usuarios (
    usuario_id bigint not null,
    funcao_id bigint not null
);
create table if not exists interfaces_sistemas (
    id bigint not null primary key,
    nome varchar(60) not null
);
create table if not exists operacoes_sistemas (
    id bigint not null primary key,
    operacao varchar(120) not null,
    politica_acesso char(1),
    interface_id bigint
);
create table if not exists operacoes_funcoes (
    operacao_id bigint not null,
    funcao_id bigint not null
);
create table if not exists preferencias (
    id bigint not null primary key,
    preferencia varchar(120) not null,
    valor varchar(4000)
);
create table if not exists preferencias_usuarios (
    usuario_id bigint not null,
    preferencia_id bigint not null,
    valor varchar(4000)
);
create sequence if not exists dml_logs_seq;
create table if not exists dml_logs (
    id bigint not null primary key,
    date timestamp,
    origin varchar(60),
    dml text,
    queue varchar(20),
    original_id bigint,
    original_date timestamp,
    parameters text
);
create table if not exists dml_logs_cfg (
    global_node_name varchar(60)
);
create sequence if not exists log_sequence;
create table if not exists log (
    id bigint not null primary key,
    log_date timestamp,
    text text,
    client varchar(255),
    duration bigint,
    origin varchar(255),
    record_id bigint,
    session_id varchar(255),
    log_level varchar(60),
    user_code varchar(60),
    user_id bigint
);
